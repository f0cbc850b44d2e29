/*
 * A ViewModel that gives the UI the signed-in user's name, avatar link, licence details and login
 * status as LiveData. Each getter creates its LiveData on first use, and each setter posts only if
 * that getter has run, so values sent earlier are dropped. The constructor registers this object
 * as the CurrentUser singleton's interface, so updates sent through that interface reach these
 * fields. The first getUserName call starts a login with stored credentials, and its callback
 * writes results into CurrentUser and into several of these fields. Because postValue is used
 * throughout, setters may be called from background threads.
 */
package com.qualaza.pronofoot1N2.user;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.qualaza.login.callback.LoginCallback;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.user.CurrentUser;
import com.qualaza.user.iUserViewModel;

import java.util.Date;

public class UserViewModel extends AndroidViewModel implements iUserViewModel, CurrentUser.CurrentUserInterface
{
	private MutableLiveData<String> userName;
	private MutableLiveData<String> userBitmapLink;
	private MutableLiveData<Date> licenceEndDate;
	private MutableLiveData<Boolean> licenceValid;
	private MutableLiveData<String> licence;
	private MutableLiveData<String> licenceUserName;

	private MutableLiveData<String> loginStatus;

	public UserViewModel(Application application)
	{
		super(application);
		// From here on the CurrentUser singleton holds this object and can call its setters and
		// licenceUpdated.
		CurrentUser.getInstance().setInterface(this);
	}

	///////////////////
	/// User name

	public LiveData<String> getUserName()
	{
		// Only the first call starts the login; later calls return the same LiveData without
		// refreshing it.
		if (this.userName == null)
		{
			this.userName = new MutableLiveData<>();
			loadUserInformations();
		}
		return this.userName;
	}

	@Override
	public void setUserName(final String name)
	{
		// Values are dropped until getUserName has created the LiveData.
		if (this.userName == null)
			return;
		this.userName.postValue(name);
	}

	public LiveData<Date> getLicenceEndDate()
	{
		if (licenceEndDate == null)
		{
			licenceEndDate = new MutableLiveData<>();
		}
		return licenceEndDate;
	}

	@Override
	public void setLicenceEndDate(final Date endDate)
	{
		if (this.licenceEndDate == null)
			return;
		this.licenceEndDate.postValue(endDate);
	}

	///////////////////
	/// Licence valid

	public LiveData<Boolean> isLicenceValid()
	{
		if (this.licenceValid == null)
		{
			this.licenceValid = new MutableLiveData<>();
			// Seeded with CurrentUser's current validity on first use, because licenceUpdated only
			// posts once the LiveData exists.
			setLicenceValid(CurrentUser.getInstance().isLicenceValid());
		}
		return this.licenceValid;
	}

	private void setLicenceValid(final Boolean isValid)
	{
		if (this.licenceValid == null)
			return;
		this.licenceValid.postValue(isValid);
	}

	///////////////////
	/// Licence

	public LiveData<String> getLicence()
	{
		if (this.licence == null)
		{
			this.licence = new MutableLiveData<>();
		}
		return this.licence;
	}

	@Override
	public void setLicence(final String licenceValue)
	{
		if (this.licence == null)
			return;
		this.licence.postValue(licenceValue);
	}

	///////////////////
	/// Login status

	@Override
	public LiveData<String> getLoginStatus()
	{
		if (this.loginStatus == null)
		{
			this.loginStatus = new MutableLiveData<>();
		}
		return this.loginStatus;
	}

	@Override
	public void setLoginStatus(final String status)
	{
		if (this.loginStatus == null)
			return;
		this.loginStatus.postValue(status);
	}

	@Override
	public void licenceUpdated(final Boolean isValid)
	{
		setLicenceValid(isValid);
	}

	//////////////////
	/// Licence user name

	public MutableLiveData<String> getLicenceUserName()
	{
		// Unlike the other getters this one returns the MutableLiveData type, so callers can post
		// to it directly.
		if (this.licenceUserName == null)
		{
			this.licenceUserName = new MutableLiveData<>();
		}
		return this.licenceUserName;
	}

	@Override
	public void setLicenceUserName(final String licenceUserName)
	{
		if (this.licenceUserName == null)
			return;
		this.licenceUserName.postValue(licenceUserName);
	}

	////////////////////////
	/// User bitmap image

	public LiveData<String> getUserBitmapLink()
	{
		if (this.userBitmapLink == null)
		{
			this.userBitmapLink = new MutableLiveData<>();
		}
		return this.userBitmapLink;
	}

	@Override
	public void setUserId(final String userId)
	{
		// A non-empty id goes to loadUserImage. A null or empty id clears the avatar link and the
		// user name and sets the licence user name to a fixed not-connected label, each only where
		// its LiveData already exists.
		if (userId != null && !userId.isEmpty())
		{
			loadUserImage(userId);
		}
		else
		{
			setUserImageLink(null);
			setUserName("");
			setLicenceUserName("Non connecté");
		}
	}

	@Override
	public void setSessionId(final String session){}

	@Override
	public void setLicenceNumber(final String number){}

	@Override
	public void setUserBoardImageLink(final String imageLink){}

	@Override
	public void setUserImageLink(final String imageLink)
	{
		if (this.userBitmapLink == null)
			return;
		this.userBitmapLink.postValue(imageLink);
	}

	@Override
	public void loadUserInformations()
	{
		// Credentials come from PreferencesManager. The login runs only when both username and
		// password are non-empty, so with nothing stored no status is posted.
		PreferencesManager manager = new PreferencesManager(getApplication());

		String username = manager.getUsername();
		String password = manager.getPassword();

		if (username != null && !username.isEmpty() && password != null && !password.isEmpty())
		{
			// Each callback stores its value in CurrentUser. Status, name, licence name and end
			// date are also posted to this ViewModel. Session, user id, licence, licence number,
			// avatar, email and the mass-mail flag go only to CurrentUser, and the board URL is
			// ignored.
			HttpApi.login(getApplication(), username, password, true, new LoginCallback()
			{
				@Override
				public void setStatus(final String status)
				{
					CurrentUser.getInstance().setLoginStatus(status);
					setLoginStatus(status);
				}

				@Override
				public void setMessage(final String message)
				{
					CurrentUser.getInstance().setLoginResponse(message);
				}

				@Override
				public void setName(final String userName)
				{
					CurrentUser.getInstance().setUserName(userName);
					setUserName(userName);
				}

				@Override
				public void setLicenceName(final String licenceName)
				{
					CurrentUser.getInstance().setLicenceUserName(licenceName);
					setLicenceUserName(licenceName);
				}

				@Override
				public void setLicenceEndDate(final Date endDate)
				{
					CurrentUser.getInstance().setLicenceEndDate(endDate);
					// Writes the field directly, because inside this callback a call to
					// setLicenceEndDate would resolve to the callback's own method and call
					// itself.
					if (licenceEndDate == null)
					{
						return;
					}

					licenceEndDate.postValue(endDate);
				}

				@Override
				public void setBoardUrl(final String boardUrl)
				{

				}

				@Override
				public void setSessionId(final String sessionId)
				{
					CurrentUser.getInstance().setSessionId(sessionId);
				}

				@Override
				public void setUserId(final String userId)
				{
					CurrentUser.getInstance().setUserId(userId);
				}

				@Override
				public void setLicence(final String licence)
				{
					CurrentUser.getInstance().setLicence(licence);
				}

				@Override
				public void setLicenceNumber(final String licenceNumber)
				{
					CurrentUser.getInstance().setLicenceNumber(licenceNumber);
				}

				@Override
				public void setAvatarUrl(final String avatarUrl)
				{
					CurrentUser.getInstance().setUserImageLink(avatarUrl);
				}

				@Override
				public void setUserEmail(final String email)
				{
					CurrentUser.getInstance().setUserEmail(email);
				}

				@Override
				public void setAllowMassEmail(final boolean allow)
				{
					CurrentUser.getInstance().setAllowMassEmail(allow);
				}
			});
		}
	}

	private void loadUserImage(final String userId)
	{
	}
}
