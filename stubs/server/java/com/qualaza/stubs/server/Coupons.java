/*
 * Loads grids.xml once, when the object is built, into a map of type elements by key and a flat
 * list of coupons in which each top coupon is followed by its child, if it has one. Every request
 * is answered from that list. A child coupon keeps a reference to its parent and shares the
 * parent's first nb_matchs Match objects, start, end, pronostics count and difficulty, so its
 * results always follow the parent's. Each date in grids.xml is an offset that format turns into a
 * real time against the UTC day of the request. grids, livescores and teamPage build their answer
 * with LocalServer.Xml or plain HTML, and find looks coupons up by id.
 */
package com.qualaza.stubs.server;

import com.qualaza.stubs.server.LocalServer.Request;
import com.qualaza.stubs.server.LocalServer.Xml;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * The coupons of grids.xml, part of the local stand-in server (see LocalServer): the coupon list
 * (get_grids.php), results, scores and winnings (get_results_livescore.php, for the app and for the
 * grid library's LiveScore) and a team-name page (team_names.php, for TeamNameDownloader). Dates
 * are offsets from the UTC midnight of the request's day, so open coupons stay open on any day.
 */
final class Coupons {
    private static final Pattern OFFSET = Pattern.compile("([+-]\\d+)d (\\d\\d):(\\d\\d)");

    private final int firstYear;
    private final Map<String, Element> types = new LinkedHashMap<>();
    private final List<Coupon> coupons = new ArrayList<>();

    Coupons(File file) throws IOException {
        Element root = LocalServer.readXml(file);
        firstYear = Integer.parseInt(root.getAttribute("first_year"));
        for (Element type : LocalServer.children(root, "type")) {
            types.put(type.getAttribute("key"), type);
        }
        for (Element c : LocalServer.children(root, "coupon")) {
            Coupon coupon = new Coupon(c, null);
            coupons.add(coupon);
            if (coupon.child != null) {
                coupons.add(coupon.child);
            }
        }
    }

    /** All coupons, or those of ids[] (a child's id brings its parent, which holds it). */
    String grids(Request r) {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        List<String> ids = r.params("ids[]");
        Xml x = new Xml().open("get_grids");
        x.open("archives").leaf("first_year", firstYear).leaf("last_year", now.getYear()).close();
        x.open("types");
        for (Element type : types.values()) {
            x.open("type").attr("key", type.getAttribute("key")).attr("bet_amount_warning", type.getAttribute("bet_amount_warning"))
                    .attr("fdj_sport_id", type.getAttribute("fdj_sport_id")).attr("fc_code", type.getAttribute("fc_code"))
                    .attr("dm_game_name", type.getAttribute("dm_game_name")).text(type.getTextContent()).close();
        }
        x.close().open("grids");
        for (Coupon c : coupons) {
            if (c.parent == null && (ids.isEmpty() || ids.contains(String.valueOf(c.id))
                    || (c.child != null && ids.contains(String.valueOf(c.child.id))))) {
                writeGrid(x, c, "grid", now);
            }
        }
        return x.close().close().toString();
    }

    private void writeGrid(Xml x, Coupon c, String node, ZonedDateTime now) {
        Element type = types.get(c.type);
        LocalDate day = now.toLocalDate();
        x.open(node).attr("id", c.id).attr("has_child", c.child != null ? "1" : "0");
        x.leaf("main_type", c.type.replaceAll("\\d", ""));
        x.open("type").attr("key", c.type).attr("fc_code", type.getAttribute("fc_code")).text(type.getTextContent()).close();
        x.leaf("num", c.num).leaf("price", c.price);
        x.open("infos").attr("max_price", type.getAttribute("max_price")).attr("nb_max_double", type.getAttribute("nb_max_double"))
                .attr("nb_max_triple", type.getAttribute("nb_max_triple")).close();
        x.leaf("category_string", type.getAttribute("category"));
        x.leaf("name", type.getTextContent() + " n°" + c.num);
        x.leaf("date_start_utc", format(c.start, day)).leaf("date_end_utc", format(c.end, day));
        x.open("pactole").attr("is_pactole", c.pactole > 0 ? "1" : "0").text(c.pactole).close();
        x.leaf("first_rank_amount", c.firstRankAmount);
        x.open("repartition").attr("nb_pronos", c.nbPronos).attr("difficulty", c.difficulty);
        for (Match m : c.matches) {
            // The share of each outcome follows its odds: 1/odd, scaled so the three make 100.
            double sum = 1 / m.odds[0] + 1 / m.odds[1] + 1 / m.odds[2];
            x.open("repart").attr("num_match", m.num);
            for (int v = 0; v < 3; v++) {
                x.open("value").attr("val", v).attr("ps_odds", String.format(Locale.ROOT, "%.2f", m.odds[v]))
                        .text(String.format(Locale.ROOT, "%.1f", 100 / m.odds[v] / sum)).close();
            }
            x.close();
        }
        x.close();
        x.leaf("nb_matchs", c.matches.size());
        x.open("matchs");
        for (Match m : c.matches) {
            x.open("match").attr("num", m.num).attr("hand", m.hand).attr("result", m.result())
                    .attr("ps_id", m.psId).attr("fdj_event_id", 700000 + m.psId);
            x.leaf("home", m.home).leaf("away", m.away).leaf("date_utc", format(m.date, day)).close();
        }
        x.close();
        x.leaf("download_date_utc", LocalServer.SQL_DATE.format(now));
        if (c.child != null) {
            writeGrid(x, c.child, "child", now);
        }
        x.close();
    }

    /**
     * Results, winnings and live scores of the grids of ids[] (the app) or of id (the grid
     * library). A grid of 8 matches or fewer answers results7/winnings7, a bigger one
     * results15/winnings15: one character per match, "1", "N" or "2" once the match is over and "-"
     * before. Ranks count from 1, all picks right. Unknown ids are left out.
     */
    String livescores(Request r) {
        List<String> ids = new ArrayList<>(r.params("ids[]"));
        ids.addAll(r.params("id"));
        LocalDate day = ZonedDateTime.now(ZoneOffset.UTC).toLocalDate();
        Xml x = new Xml().open("get_results_livescore");
        for (String id : ids) {
            Coupon c = find(id);
            if (c == null) {
                continue;
            }
            String size = c.matches.size() <= 8 ? "7" : "15";
            x.open("grid").attr("id", c.id).attr("type", c.type);
            StringBuilder results = new StringBuilder();
            for (Match m : c.matches) {
                int result = m.result();
                results.append(result < 0 ? "-" : "1N2".substring(result, result + 1));
            }
            if (results.toString().replace("-", "").length() > 0) {
                x.leaf("results" + size, results);
            }
            if (!c.winnings.isEmpty()) {
                x.open("winnings" + size);
                for (Element w : c.winnings) {
                    x.open("rank").attr("num", w.getAttribute("rank")).attr("winnings", w.getAttribute("amount"))
                            .attr("nb_winners", w.getAttribute("winners")).close();
                }
                x.close();
            }
            x.open("matchs");
            for (Match m : c.matches) {
                x.open("match");
                Coupon parent = c.parent != null ? c.parent : c;
                x.open("id715").attr("num_match", m.num).text(parent.id).close();
                if (parent.child != null && m.num <= parent.child.matches.size()) {
                    x.open("id715").attr("num_match", m.num).text(parent.child.id).close();
                }
                x.leaf("hand", m.hand).leaf("home", m.home).leaf("away", m.away).leaf("date_utc", format(m.date, day));
                x.leaf("status", m.status());
                if (m.score != null) {
                    x.leaf("score_home", m.score[0]).leaf("score_away", m.score[1]);
                }
                if (m.chrono != null) {
                    x.leaf("chrono_string", m.chrono);
                }
                x.leaf("red_home", m.red[0]).leaf("red_away", m.red[1]);
                x.close();
            }
            x.close().close();
        }
        return x.close().toString();
    }

    /**
     * An HTML page whose table id="events" lists the teams of coupon id, or of the first open
     * coupon when no id is given.
     */
    String teamPage(Request r) {
        Coupon coupon = r.param("id") != null ? find(r.param("id")) : null;
        if (r.param("id") == null) {
            LocalDate day = ZonedDateTime.now(ZoneOffset.UTC).toLocalDate();
            String now = LocalServer.SQL_DATE.format(ZonedDateTime.now(ZoneOffset.UTC));
            for (Coupon c : coupons) {
                if (coupon == null && format(c.start, day).compareTo(now) <= 0 && format(c.end, day).compareTo(now) > 0) {
                    coupon = c;
                }
            }
        }
        if (coupon == null) {
            return null;
        }
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(Xml.escape(types.get(coupon.type).getTextContent() + " n°" + coupon.num))
                .append("</title></head><body>\n<table id=\"events\">\n");
        for (Match m : coupon.matches) {
            page.append("<tr><td class=\"num\">").append(m.num).append("</td><td class=\"team1\">").append(Xml.escape(m.home))
                    .append("</td><td class=\"team2\">").append(Xml.escape(m.away)).append("</td></tr>\n");
        }
        return page.append("</table>\n</body></html>\n").toString();
    }

    private Coupon find(String id) {
        for (Coupon c : coupons) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** "+2d 18:00" from the given UTC day, as "yyyy-MM-dd HH:mm:ss". */
    private static String format(String offset, LocalDate day) {
        Matcher m = OFFSET.matcher(offset);
        if (!m.matches()) {
            throw new IllegalArgumentException("bad date offset in grids.xml: " + offset);
        }
        return LocalServer.SQL_DATE.format(day.plusDays(Integer.parseInt(m.group(1)))
                .atTime(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
    }

    private static final class Coupon {
        final int id;
        final String type;
        final int num;
        final int price;
        final int firstRankAmount;
        /** Amount of the pactole (jackpot carried over), 0 for none. */
        final int pactole;
        final String nbPronos;
        final String difficulty;
        final String start;
        final String end;
        final Coupon parent;
        final Coupon child;
        final List<Match> matches = new ArrayList<>();
        final List<Element> winnings;

        /** A top coupon, or (parent given) the child element of one, on its first nb_matchs matches. */
        Coupon(Element e, Coupon parent) {
            this.parent = parent;
            id = Integer.parseInt(e.getAttribute("id"));
            type = e.getAttribute("type");
            num = Integer.parseInt(e.getAttribute("num"));
            price = Integer.parseInt(e.getAttribute("price"));
            firstRankAmount = Integer.parseInt(e.getAttribute("first_rank_amount"));
            pactole = e.getAttribute("pactole").isEmpty() ? 0 : Integer.parseInt(e.getAttribute("pactole"));
            nbPronos = parent == null ? e.getAttribute("nb_pronos") : parent.nbPronos;
            difficulty = parent == null ? e.getAttribute("difficulty") : parent.difficulty;
            start = parent == null ? e.getAttribute("start") : parent.start;
            end = parent == null ? e.getAttribute("end") : parent.end;
            winnings = LocalServer.children(e, "winning");
            if (parent == null) {
                int n = 1;
                for (Element m : LocalServer.children(e, "match")) {
                    matches.add(new Match(m, n++, id * 100));
                }
                List<Element> childElements = LocalServer.children(e, "child");
                child = childElements.isEmpty() ? null : new Coupon(childElements.get(0), this);
            } else {
                matches.addAll(parent.matches.subList(0, Integer.parseInt(e.getAttribute("nb_matchs"))));
                child = null;
            }
        }
    }

    private static final class Match {
        final int num;
        final int psId;
        final String home;
        final String away;
        final String date;
        final double[] odds = new double[3];
        final int hand;
        final int[] score;
        final int[] red = new int[2];
        final String status;
        final String chrono;

        Match(Element e, int num, int idBase) {
            this.num = num;
            psId = idBase + num;
            home = e.getAttribute("home");
            away = e.getAttribute("away");
            date = e.getAttribute("date");
            String[] o = e.getAttribute("odds").split(";");
            for (int i = 0; i < 3; i++) {
                odds[i] = Double.parseDouble(o[i]);
            }
            hand = e.getAttribute("hand").isEmpty() ? 0 : Integer.parseInt(e.getAttribute("hand"));
            score = e.getAttribute("score").isEmpty() ? null : pair(e.getAttribute("score"));
            if (!e.getAttribute("red").isEmpty()) {
                System.arraycopy(pair(e.getAttribute("red")), 0, red, 0, 2);
            }
            status = e.getAttribute("status");
            chrono = e.getAttribute("chrono").isEmpty() ? null : e.getAttribute("chrono");
        }

        private static int[] pair(String s) {
            String[] p = s.split("-");
            return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1])};
        }

        /** "ny" before the match, the data's status while it is played, "ft" once it is over. */
        String status() {
            return score == null ? "ny" : (status.isEmpty() ? "ft" : status);
        }

        /** 0 home win, 1 draw, 2 away win (the hand added to the home score), -1 not over. */
        int result() {
            if (!"ft".equals(status())) {
                return -1;
            }
            int home = score[0] + hand;
            return home > score[1] ? 0 : (home == score[1] ? 1 : 2);
        }
    }
}
