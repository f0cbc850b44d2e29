package com.qualaza.bannerlibrary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one section of the ads feed, in feed order.
 */
public class BannerPolicy {
    private List<Banner> banners = new ArrayList<>();

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
