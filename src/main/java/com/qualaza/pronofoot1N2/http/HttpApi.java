/*
 * Sends requests to the app's backend and turns the XML replies into calls on caller callbacks.
 * The covered areas are configuration, grids and livescores, account actions, contact messages,
 * payment reporting, device registration and a token-protected datamatrix image. Most public
 * methods check their inputs, build a URL or POST parameters and give an anonymous GetTaskCallback
 * or PostTaskCallback to a new GetTask or PostTask. That callback supplies network state, timeouts
 * and parameters, and receives the body and an error flag in updateFromGet or updateFromPost,
 * where a dedicated parser reads the reply. PreferencesManager and the CurrentUser singleton are
 * the shared state: they supply device, session and user ids and are updated after successful
 * login, email or password change, payment and registration. Login can chain into payment
 * reporting, and loadDatamatrix obtains a token through ServiceCartToken before it posts.
 */
package com.qualaza.pronofoot1N2.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.iid.InstanceID;
import com.qualaza.billing.parsers.PaymentInformationsXmlParser;
import com.qualaza.contact.ContactXmlHelper;
import com.qualaza.contact.SubmitContactCallback;
import com.qualaza.contact.SubmitContactParser;
import com.qualaza.login.LoginXMLHelper;
import com.qualaza.login.callback.DeleteAccountCallback;
import com.qualaza.login.callback.ForgetPasswordCallback;
import com.qualaza.login.callback.LoginCallback;
import com.qualaza.login.callback.RegisterUserCallback;
import com.qualaza.login.callback.UpdateEmailCallback;
import com.qualaza.login.callback.UpdatePasswordCallback;
import com.qualaza.login.callback.UpdateUserPrefsCallback;
import com.qualaza.login.parser.DeleteAccountXMLParser;
import com.qualaza.login.parser.LoginXmlParser;
import com.qualaza.login.parser.UpdateEmailXMLParser;
import com.qualaza.login.parser.UpdatePasswordXMLParser;
import com.qualaza.login.parser.UpdateUserPrefsParser;
import com.qualaza.pronofoot1N2.Pronofoot1N2;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.constants.HttpConstants;
import com.qualaza.pronofoot1N2.http.get.GetConfigCallback;
import com.qualaza.pronofoot1N2.http.get.GetGridsCallback;
import com.qualaza.pronofoot1N2.http.get.GetLivescoreCallback;
import com.qualaza.pronofoot1N2.http.get.GetTask;
import com.qualaza.pronofoot1N2.http.get.GetTaskCallback;
import com.qualaza.pronofoot1N2.http.post.PostTask;
import com.qualaza.pronofoot1N2.http.post.PostTaskCallback;
import com.qualaza.pronofoot1N2.utils.AESCrypt;
import com.qualaza.pronofoot1N2.utils.LogsHelper;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.pronofoot1N2.utils.XMLHelper;
import com.qualaza.pronofoot1N2.xmlparsers.CreateAccountXMLParser;
import com.qualaza.pronofoot1N2.xmlparsers.ForgetPasswordXMLParser;
import com.qualaza.pronofoot1N2.xmlparsers.GetConfigParser;
import com.qualaza.pronofoot1N2.xmlparsers.GridsParser;
import com.qualaza.pronofoot1N2.xmlparsers.LivescoresParser;
import com.qualaza.pronofoot1N2.xmlparsers.RegisterDeviceParser;
import com.qualaza.servicecart.DatamatrixPostCall;
import com.qualaza.servicecart.GetServiceCartTokenCallback;
import com.qualaza.servicecart.GetServiceCartTokenParser;
import com.qualaza.servicecart.LoadDatamatrixCallback;
import com.qualaza.servicecart.ServiceCartApi;
import com.qualaza.servicecart.ServiceCartToken;
import com.qualaza.user.CurrentUser;
import com.qualaza.pronofoot1N2.utils.StringHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Most requests are static helpers; only getServiceCartToken and loadDatamatrix(Context,
 * JSONObject, LoadDatamatrixCallback) are instance members, and the latter hands this object to
 * ServiceCartToken.getInstance().getToken.
 */
public class HttpApi implements ServiceCartApi {


	static final String UTF8 = "UTF-8";

	/**
	 * Wraps one grid id in a list and reuses getLivescores. An id of zero or below returns at once
	 * without calling the callback, so callers must not wait on a reply for such ids.
	 */
	public static void getLivescore(final Context context, final int gridId, final GetLivescoreCallback mCallback){
		if (gridId <=0) {
			return;
		}

		List<Integer> lstId = new ArrayList<>();
		lstId.add(gridId);

		getLivescores(context, lstId, mCallback);
	}

	/**
	 * Fetches the configuration XML. The value returned by GetConfigParser.parse is not kept, and
	 * onSuccess takes no arguments. A null context returns without any callback call.
	 */
	public static void getConfig(final Context context, final GetConfigCallback mCallback){
		if (context == null) {
			return;
		}

		// The anonymous callback is the only link between request and reply: the task reads its
		// getters to set up the connection and hands the body and error flag to updateFromGet.
		GetTask g = new GetTask(new GetTaskCallback<String>() {

			@Override
			public NetworkInfo getActiveNetworkInfo() {
				return getActiveNetworkInfoFromContext(context);
			}

			@Override
			public void finish() {
			}

			@Override
			public int getConnectTimeout() {
				// Connect 15000, read 30000 and a read cap of 1000000 are the same figures used by
				// getLivescores, loadGridInfos, getServiceCartToken and loadGrids.
				return 15000;
			}

			@Override
			public int getReadTimeout() {
				return 30000;
			}

			@Override
			public int getMaxReadSize() {
				return 1000000;
			}

			@Override
			public void updateFromGet(String result, boolean hasError) {
				// A new PreferencesManager is made for each reply; getGetConfig and setGetConfig
				// hold the last configuration XML that parsed.
				PreferencesManager preferencesManager = new PreferencesManager(context);
				GetConfigParser parser = new GetConfigParser();
				// On a failed request the last cached config fills Config, yet a network error is
				// still reported, so that the caller asks the network again later.
				if (hasError) {
					// recupérer le config dans les préférences
					String xml = preferencesManager.getGetConfig();
					// A null or empty cached copy skips the parse; every branch of the error path
					// ends in the same network_error message.
					if ((xml != null) && (!xml.isEmpty())) {
						InputStream strReader = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
						try {
							parser.parse(strReader);
							mCallback.onError(context.getString(R.string.network_error));
						} catch (XmlPullParserException | IOException e) {
							mCallback.onError(context.getString(R.string.network_error));
						}
					} else {
						mCallback.onError(context.getString(R.string.network_error));
					}
				} else {
					// The body string goes back into UTF-8 bytes because each parser reads an
					// InputStream; the same conversion starts every reply handler below.
					InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
					try {
						parser.parse(strReader);
//						enregistrer dans les préférences
						preferencesManager.setGetConfig(result);
						mCallback.onSuccess();
					} catch (XmlPullParserException | IOException e) {
						// recupérer dans les préférences
						String xml = preferencesManager.getGetConfig();
						// Only null stops here; an empty cached string is still handed to the
						// parser, and whether that parse works or throws, the caller gets the same
						// [#101] error.
						if (xml == null) {
							mCallback.onError(context.getString(R.string.unexpected_error, "[#101]"));
							return;
						}
						strReader = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
						try {
							// the cached copy fills Config; the reply still failed
							parser.parse(strReader);
							mCallback.onError(context.getString(R.string.unexpected_error, "[#101]"));
						} catch (XmlPullParserException | IOException ex) {
							mCallback.onError(context.getString(R.string.unexpected_error, "[#101]"));
						}
					}
				}
			}
		}, false);

		String url = HttpConstants.HttpConstant.GET_CONFIG_URL;
		g.execute(url);
	}


	/**
	 * Builds one GET URL that carries every grid id as a repeated ids[] parameter. For example,
	 * ids 12 and 34 give DOWNLOAD_LIVESCORE_URL followed by "?ids[]=12&ids[]=34". A null context
	 * or a null or empty list returns without calling the callback.
	 */
	public static void getLivescores(final Context context, final List<Integer> gridsIds, final GetLivescoreCallback mCallback){

		if ((context == null) || (gridsIds == null) || gridsIds.isEmpty()) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(HttpConstants.HttpConstant.DOWNLOAD_LIVESCORE_URL);
		for (int i = 0; i < gridsIds.size(); i++) {
			sb.append(i==0 ? '?' : '&');
			sb.append("ids[]=").append(gridsIds.get(i));
		}

		GetTask g = new GetTask(new GetTaskCallback<String>() {

			@Override
			public NetworkInfo getActiveNetworkInfo() {
				return getActiveNetworkInfoFromContext(context);
			}

			@Override
			public void finish() {
			}

			@Override
			public int getConnectTimeout() {
				return 15000;
			}

			@Override
			public int getReadTimeout() {
				return 30000;
			}

			@Override
			public int getMaxReadSize() {
				return 1000000;
			}

			@Override
			public void updateFromGet(String result, boolean hasError) {
				// A failed request reports a network error, whether it came back with an error
				// message or with none. The same rule holds in the other GET and POST handlers.
				if (hasError) {
					mCallback.onError(context.getString(R.string.network_error));
				} else {
					InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
					LivescoresParser parser = new LivescoresParser();
					try {
						LivescoresParser.LivescoresResponse response = parser.parse(strReader);
						// Only the livescore grids of the parsed response reach the caller; any
						// other part of LivescoresResponse is not passed on.
						mCallback.onLivescoresLoaded(response.getLivescoreGrids());
					} catch (XmlPullParserException e) {
						// [#101] marks XML that could not be parsed and [#102] a read failure
						// during parsing; most handlers below use the same pairing.
						mCallback.onError(context.getString(R.string.unexpected_error, "[#101]"));
					} catch (IOException e) {
						mCallback.onError(context.getString(R.string.unexpected_error, "[#102]"));
					}
				}
			}
		}, false);

		g.execute(sb.toString());
	}

	/**
	 * Builds the same query shape as getLivescores, using a first flag instead of the index, so
	 * [5] becomes "?ids[]=5". Only a null or empty id list returns early; the context is not
	 * checked here.
	 */
	public static void loadGridInfos(final Context context, final List<Integer> lstGridId, final GetGridsCallback mCallback) {
		if ((lstGridId == null) || (lstGridId.isEmpty())) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(HttpConstants.HttpConstant.DOWNLOAD_GRID_URL);
		boolean first = true;
		for (Integer gridId : lstGridId) {
			sb.append(first ? "?ids[]=" : "&ids[]=").append(gridId);
			first = false;
		}

		GetTask g = new GetTask(new GetTaskCallback<String>() {

			@Override
			public NetworkInfo getActiveNetworkInfo() {
				return getActiveNetworkInfoFromContext(context);
			}

			@Override
			public void finish() {
			}

			@Override
			public int getConnectTimeout() {
				return 15000;
			}

			@Override
			public int getReadTimeout() {
				return 30000;
			}

			@Override
			public int getMaxReadSize() {
				return 1000000;
			}

			@Override
			public void updateFromGet(String result, boolean hasError) {
				if (hasError) {
					mCallback.onError(context.getString(R.string.network_error));
				} else {
					InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
					GridsParser parser = new GridsParser();
					try {
						// The year range is reported before the games, as strings made with
						// String.valueOf, so the callback gets setFirstYear, setLastYear and
						// setGames in that order. If parsing fails, it gets only onError.
						GridsParser.GridsResponse response = parser.parse(strReader);
						mCallback.setFirstYear(String.valueOf(response.getArchive().getFirstYear()));
						mCallback.setLastYear(String.valueOf(response.getArchive().getLastYear()));
						mCallback.setGames(response.getGames());
					} catch (XmlPullParserException e) {
						mCallback.onError(context.getString(R.string.unexpected_error, "[#101]"));
					} catch (IOException e) {
						mCallback.onError(context.getString(R.string.unexpected_error, "[#102]"));
					}
				}
			}
		}, false);

		g.execute(sb.toString());
	}

	/**
	 * Reports failures with numeric codes: 0 for a failed request, and 1 for any reply problem,
	 * whether the date is expired or missing, the XML is bad or the read fails.
	 */
	@Override
	public void getServiceCartToken(final Context context, final GetServiceCartTokenCallback mCallback, final boolean isRetry){
		if (context == null) {
			return;
		}

		GetTask g = new GetTask(new GetTaskCallback<String>() {

			@Override
			public NetworkInfo getActiveNetworkInfo() {
				return getActiveNetworkInfoFromContext(context);
			}

			@Override
			public void finish() {
			}

			@Override
			public int getConnectTimeout() {
				return 15000;
			}

			@Override
			public int getReadTimeout() {
				return 30000;
			}

			@Override
			public int getMaxReadSize() {
				return 1000000;
			}

			@Override
			public void updateFromGet(String result, boolean hasError) {
				if (hasError) {
					mCallback.onError(0, context.getString(R.string.network_error));
				} else {
					InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
					GetServiceCartTokenParser parser = new GetServiceCartTokenParser();
					try {
						GetServiceCartTokenParser.GetServiceCartTokenResponse response = parser.parse(strReader);
						// A token is accepted only when its expiry date is present and strictly
						// later than the device clock at parse time; a missing expiry goes the
						// same way as a past one.
						if ((response.getExpireDate() != null) && (response.getExpireDate().after(new Date()))) {
							mCallback.getToken(response.getToken(), response.getExpireDate());
						} else {
							// token expiré
							mCallback.onError(1, "token expiré");
						}
					} catch (XmlPullParserException e) {
						mCallback.onError(1, context.getString(R.string.unexpected_error, "[#101]"));
					} catch (IOException e) {
						mCallback.onError(1, context.getString(R.string.unexpected_error, "[#102]"));
					}
				}
			}
		}, false);
		g.execute(HttpConstants.HttpConstant.GET_SERVICE_CART_TOKEN_URL);
	}

	/**
	 * Works in two stages: ServiceCartToken supplies a token, then the private overload posts
	 * jsonObject with it. A returned image is written to app storage as scratchCode + ".png"
	 * before it is forwarded.
	 */
	public void loadDatamatrix(final Context context, final JSONObject jsonObject, final LoadDatamatrixCallback mCallback) {
		if ((context == null) || (jsonObject == null)) {
			// Unlike the static requests, a null context or JSON object is reported through the
			// callback with code 1 instead of being dropped silently.
			if (mCallback != null) {
				mCallback.onError(1, "context ou json null");
			}
			return;
		}

		ServiceCartToken.getInstance().getToken(this, context, new GetServiceCartTokenCallback() {
			@Override
			public void getToken(String token, Date expireDate) {
				loadDatamatrix(context, jsonObject, token, new LoadDatamatrixCallback() {
					@Override
					public void getBitmap(Bitmap bitmap, String scratchCode) {
						FileOutputStream fileOutputStream;
						BufferedOutputStream out = null;
						boolean saved = true;
						try {
							// openFileOutput with MODE_PRIVATE creates or overwrites the file in
							// the app's own files directory, so a repeated scratch code replaces
							// the older image.
							fileOutputStream = context.openFileOutput(scratchCode + ".png", Context.MODE_PRIVATE);
							out = new BufferedOutputStream(fileOutputStream);
							// PNG is lossless, so the quality argument of 100 has no effect on the
							// output; compress writes into the buffered stream, not yet to the
							// file.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						} catch (FileNotFoundException e) {
							LogsHelper.logException(e);
							// A failed write reports an error, and the bitmap is then not
							// forwarded: the caller gets one outcome for one request.
							onError(1, e.getMessage());
							saved = false;
						} finally {
							// Closing the BufferedOutputStream flushes it, so the PNG bytes reach
							// the file only here; that is why a failed close also counts as a
							// failed save.
							if (out != null) {
								try {
									out.close();
								} catch (IOException e) {
									LogsHelper.logException(e);
									onError(1, e.getMessage());
									saved = false;
								}
							}
						}

						// When mCallback is null, the image is still saved and only the
						// notification is skipped.
						if (saved && mCallback != null) {
							mCallback.getBitmap(bitmap, scratchCode);
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						if (mCallback != null) {
							mCallback.onError(errorCode, errorMsg);
						}
					}
				});
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				if (mCallback != null) {
					mCallback.onError(errorCode, errorMsg);
				}
			}
		}, false);
	}

	/**
	 * Posts the text of jsonObject, together with the token, to SERVICE_CART_URL through
	 * DatamatrixPostCall. The call is given two raw certificate resources and a password, and both
	 * of its reply forms end in mCallback when one is set. Its read timeout is 15000, shorter than
	 * the 30000 used by the content GETs.
	 */
	private static void loadDatamatrix(final Context context, final JSONObject jsonObject, final String token, final LoadDatamatrixCallback mCallback) {
		DatamatrixPostCall post = new DatamatrixPostCall(new DatamatrixPostCall.DatamatrixPostCallback() {
			@Override
			public void finish() {
			}

			@Override
			public void logException(Exception e) {
				LogsHelper.logException(e);
			}

			@Override
			public int getConnectTimeout() {
				return 15000;
			}

			@Override
			public int getReadTimeout() {
				return 15000;
			}

			@Override
			public NetworkInfo getActiveNetworkInfo() {
				return getActiveNetworkInfoFromContext(context);
			}

			@Override
			public InputStream getCertFilePath() {
				return context.getResources().openRawResource(R.raw.prod_v3);
			}

			@Override
			public InputStream getCertFilePath2() {
				return context.getResources().openRawResource(R.raw.prod);
			}

			@Override
			public String getCertPassword() {
				// The password comes from decrypting the CERT_PASS string resource with AESCrypt
				// each time this getter is called.
				return AESCrypt.decrypt(context, context.getResources().getString(R.string.CERT_PASS));
			}

			@Override
			public String getPostString() {
				return jsonObject.toString();
			}

			@Override
			public String getToken() {
				return token;
			}

			@Override
			public void updateFromPost(int errorCode, String errorMsg) {
				if (mCallback != null) {
					mCallback.onError(errorCode, errorMsg);
				}
			}

			@Override
			public void updateFromPost(Bitmap bitmap, String scratchCode) {
				if (mCallback != null) {
					// A reply that carries no bitmap is turned into error 1, so getBitmap only
					// ever receives a non-null image.
					if (bitmap != null) {
						mCallback.getBitmap(bitmap, scratchCode);
					} else {
						mCallback.onError(1, "bitmap is null");
					}
				}
			}
		});

		post.execute(HttpConstants.HttpConstant.SERVICE_CART_URL);
	}

	/**
	 * Handles the reply exactly like loadGridInfos but requests DOWNLOAD_GRID_URL with no ids
	 * appended and checks none of its arguments before building the task.
	 */
	public static void loadGrids(final Context context, final GetGridsCallback mCallback) {
		GetTask g = new GetTask(new GetTaskCallback<String>() {

			@Override
			public NetworkInfo getActiveNetworkInfo() {
				return getActiveNetworkInfoFromContext(context);
			}

			@Override
			public void finish() {
			}

			@Override
			public int getConnectTimeout() {
				return 15000;
			}

			@Override
			public int getReadTimeout() {
				return 30000;
			}

			@Override
			public int getMaxReadSize() {
				return 1000000;
			}

			@Override
			public void updateFromGet(String result, boolean hasError) {
				if (hasError) {
					mCallback.onError(context.getString(R.string.network_error));
				} else {
					InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
					GridsParser parser = new GridsParser();
					try {
						GridsParser.GridsResponse response = parser.parse(strReader);
						mCallback.setFirstYear(String.valueOf(response.getArchive().getFirstYear()));
						mCallback.setLastYear(String.valueOf(response.getArchive().getLastYear()));
						mCallback.setGames(response.getGames());
					} catch (XmlPullParserException e) {
						mCallback.onError(context.getString(R.string.unexpected_error, "[#101]"));
					} catch (IOException e) {
						mCallback.onError(context.getString(R.string.unexpected_error, "[#102]"));
					}
				}
			}
		}, false);
		g.execute(HttpConstants.HttpConstant.DOWNLOAD_GRID_URL);
	}

	/**
	 * Posts a contact message. A null context returns without calling the callback.
	 */
	public static void submitContact(final Context context, final String email, final String subject, final String message, final SubmitContactCallback mCallback) {
		if (context == null) {
			return;
		}

		PreferencesManager preferencesManager = new PreferencesManager(context);

		// When CurrentUser has no user id, the id saved at the last successful login through
		// setLastUserId is used instead; both can be null, and the value is passed to
		// CreateContactXml as it is.
		String userId = CurrentUser.getInstance().getUserId() != null ? CurrentUser.getInstance().getUserId() : preferencesManager.getLastUserId();

		StringBuilder url = new StringBuilder();

		url.append(HttpConstants.HttpConstant.SUBMIT_CONTACT_URL);
		// api_version and deviceid travel in the query string, while the message itself goes in
		// the POST body as a single "xml" field.
		url.append("?api_version=").append(1);
		url.append("&deviceid=").append(preferencesManager.getDeviceId());


		new PostTask(new PostTaskCallback<String>() {
			@Override
			public NetworkInfo getActiveNetworkInfo() {
				return getActiveNetworkInfoFromContext(context);
			}

			@Override
			public int getConnectTimeout() {
				return 15000;
			}

			@Override
			public int getReadTimeout() {
				return 15000;
			}

			@Override
			public HashMap<String, String> getPostParameters() {
				HashMap<String, String> parameters = new HashMap<>();
				// The XML is built only when the task asks for the POST parameters, from the
				// values captured when submitContact was called.
				String xmlStr = ContactXmlHelper.CreateContactXml(userId, email, subject, message, "2.2.4");
				parameters.put("xml", xmlStr);
				return parameters;
			}

			@Override
			public void finish() {

			}

			@Override
			public void updateFromPost(String result, boolean hasError) {
				if (!hasError) {
					InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
					SubmitContactParser parser = new SubmitContactParser();
					try {
						SubmitContactParser.SubmitContactResponse response = parser.parse(strReader);
						if (mCallback != null) {
							// A status of "ok" in any letter case is success; any other status
							// sends the server's message to onError, so the user sees the server's
							// wording in both cases.
							if ("ok".equalsIgnoreCase(response.getStatus())) {
								mCallback.onSuccess(response.getMessage());
							} else {
								mCallback.onError(response.getMessage());
							}
						}
					} catch (XmlPullParserException e) {
						if (mCallback != null) {
							mCallback.onError(context.getString(R.string.unexpected_error, "[#101]"));
						}
					} catch (IOException e) {
						if (mCallback != null) {
							mCallback.onError(context.getString(R.string.unexpected_error, "[#102]"));
						}
					}
				} else {
					if (mCallback != null) {
						mCallback.onError(context.getString(R.string.network_error));
					}
				}
			}
		}).execute(url.toString());
	}

	/**
	 * Needs an active session: with no session id it returns without a callback. The device token,
	 * device id and user id go in the query; the body carries only the password confirmation.
	 */
	public static void deleteUserAccount(final Context context, final String password, final DeleteAccountCallback mCallback){
		if ((context == null) || (CurrentUser.getInstance().getSessionId() == null)) {
			return;
		}

		StringBuilder url = new StringBuilder();
		PreferencesManager preferencesManager = new PreferencesManager(context);
		url.append(HttpConstants.HttpConstant.DELETE_USER_URL);
		url.append("?api_version=").append(1);
		url.append("&device_token=").append(preferencesManager.getDeviceToken());
		url.append("&deviceid=").append(preferencesManager.getDeviceId());
		url.append("&user_id=").append(CurrentUser.getInstance().getUserId());

		new PostTask(new PostTaskCallback<String>() {
			@Override
			public NetworkInfo getActiveNetworkInfo() {
				return getActiveNetworkInfoFromContext(context);
			}

			@Override
			public int getConnectTimeout() {
				return 15000;
			}

			@Override
			public int getReadTimeout() {
				return 15000;
			}

			@Override
			public HashMap<String, String> getPostParameters() {
				HashMap<String, String> parameters = new HashMap<>();
				// With a null password the body is empty, with neither current_password nor
				// confirm_del. The reply is then read through getMessageHtml instead of
				// getMessage, so the two modes take different message forms from the server.
				if ((password != null)) {
					parameters.put("current_password", password);
					parameters.put("confirm_del", "yes");
				}
				return parameters;
			}

			@Override
			public void finish() {

			}

			@Override
			public void updateFromPost(String result, boolean hasError) {
				if (!hasError) {
					InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
					DeleteAccountXMLParser parser = new DeleteAccountXMLParser();
					try {
						DeleteAccountXMLParser.DeleteAccountResponse response = parser.parse(strReader);
						String status = response.getStatus();
						String message = (password == null) ? response.getMessageHtml() : response.getMessage();
						// Only a "ko" status whose message id is "session_expired" goes to
						// onSessionExpired. Every other reply, including "ko" for other reasons,
						// goes to isSuccess, where success means status "ok" in any case.
						if ("ko".equalsIgnoreCase(status) && "session_expired".equalsIgnoreCase(response.getMessageId())) {
							if (mCallback != null) {
								mCallback.onSessionExpired();
							}
						} else {
							if (mCallback != null) {
								mCallback.isSuccess(status.equalsIgnoreCase("ok"), message);
							}
						}

					} catch (XmlPullParserException e) {
						if (mCallback != null) {
							mCallback.isSuccess(false, context.getString(R.string.unexpected_error, "[#101]"));
						}
					} catch (IOException e) {
						if (mCallback != null) {
							mCallback.isSuccess(false, context.getString(R.string.unexpected_error, "[#102]"));
						}
					}
				} else {
					if (mCallback != null) {
						mCallback.isSuccess(false, context.getString(R.string.network_error));
					}
				}
			}
		}).execute(url.toString());
	}

	/**
	 * Sends the preferences as a GET, with each one in the query string. An entry becomes
	 * prefs_on[]=key when true and prefs_off[]=key when false, so {news=true, promo=false} adds
	 * "&prefs_on[]=news&prefs_off[]=promo" in whatever order the HashMap iterates. A missing
	 * context, empty criteria, or a missing session id or user id each return without calling the
	 * callback.
	 */
	public static void updateUserPrefs(final Context context, final HashMap<String, Boolean> hmapCriteria, final UpdateUserPrefsCallback mCallback){
		if ((context == null) || (hmapCriteria == null) || (hmapCriteria.isEmpty())){
			return;
        }
		StringBuilder url = new StringBuilder();
		url.append(HttpConstants.HttpConstant.UPDATE_USER_PREFS_URL);
		url.append("?api_version=").append(1);
		if (CurrentUser.getInstance().getSessionId() == null){
			return;
        }
		else {
			url.append("&sid=").append(CurrentUser.getInstance().getSessionId());

			if (CurrentUser.getInstance().getUserId() == null){
				return;
            }else {
				url.append("&user_id=").append(CurrentUser.getInstance().getUserId());

				for (Map.Entry<String, Boolean> entry : hmapCriteria.entrySet()) {
					Boolean isOn = entry.getValue();
					String criterionStr = entry.getKey();
					// TextUtils.isEmpty is true for both null and "", so entries with no key are
					// left out of the query.
					if (!TextUtils.isEmpty(criterionStr)) {
						url.append(isOn ? "&prefs_on[]=" : "&prefs_off[]=");
						url.append(criterionStr);
					}
				}
				PreferencesManager preferencesManager = new PreferencesManager(context);
				url.append("&device_token=").append(preferencesManager.getDeviceToken());
				url.append("&deviceid=").append(preferencesManager.getDeviceId());


                GetTask g = new GetTask(new GetTaskCallback<String>() {

                    @Override
                    public NetworkInfo getActiveNetworkInfo() {
                        return getActiveNetworkInfoFromContext(context);
                    }

                    @Override
                    public void finish() {
                    }

                    @Override
                    public int getConnectTimeout() {
                        return 15000;
                    }

                    @Override
                    public int getReadTimeout() {
                        return 15000;
                    }

                    @Override
                    public int getMaxReadSize() {
                        // This request uses a read cap of 100000, as sendRegistrationToServer
                        // does, below the 1000000 of the content downloads.
                        return 100000;
                    }

                    @Override
                    public void updateFromGet(String result, boolean hasError) {
                        if (!hasError) {
                            InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
                            UpdateUserPrefsParser parser = new UpdateUserPrefsParser();
                            try {
                                UpdateUserPrefsParser.UpdateUserPrefsResponse response = parser.parse(strReader);
                                // Status and message are both forwarded as they are, and the
                                // caller decides what the status means. Failures are numeric here:
                                // 0 for a failed request, 1 for bad XML and 2 for a read failure.
                                if (mCallback != null)
                                    mCallback.getMessage(response.getStatus(), response.getMessage());
                            } catch (XmlPullParserException e) {
                                if (mCallback != null)
                                    mCallback.onError(1);
                            } catch (IOException e) {
                                if (mCallback != null)
                                    mCallback.onError(2);
                            }
                        } else {
                            if (mCallback != null)
                                mCallback.onError(0);
                        }
                    }
                }, false);

                g.execute(url.toString());
            }
		}
	}

	/**
	 * Proceeds only when a session id exists and all inputs are non-null. The query carries the
	 * device token and id, and the body carries the password and new email as XML.
	 */
	public static void updateEmail(final Context context, final String password, final String newEmail,  final UpdateEmailCallback mCallback){
		if ((context == null) || (password == null) || (newEmail == null) || (CurrentUser.getInstance().getSessionId() == null)) {
			return;
		}

		StringBuilder url = new StringBuilder();

		PreferencesManager preferencesManager = new PreferencesManager(context);
		url.append(HttpConstants.HttpConstant.UPDATE_USER_EMAIL_URL);
		url.append("?api_version=").append(1);
		url.append("&device_token=").append(preferencesManager.getDeviceToken());
		url.append("&deviceid=").append(preferencesManager.getDeviceId());


		new PostTask(new PostTaskCallback<String>() {
			@Override
			public NetworkInfo getActiveNetworkInfo() {
				return getActiveNetworkInfoFromContext(context);
			}


			@Override
			public int getConnectTimeout() {
				return 15000;
			}


			@Override
			public int getReadTimeout() {
				return 15000;
			}


			@Override
			public HashMap<String, String> getPostParameters() {
				HashMap<String, String> params = new HashMap<>();
				String xmlStr = LoginXMLHelper.createUpdateEmailXml(password, newEmail);
				params.put("xml", xmlStr);
				return params;
			}

			@Override
			public void finish() {

			}


			@Override
			public void updateFromPost(String result, boolean hasError) {
				if (!hasError) {
					InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
					UpdateEmailXMLParser parser = new UpdateEmailXMLParser();
					try {
						UpdateEmailXMLParser.UpdateEmailResponse response = parser.parse(strReader);
						String status = response.getStatus();
						// Only "validation_ok" in any case counts as success. The new address is
						// then stored in CurrentUser and as the last user email before the
						// callback runs, so the caller already sees the new value.
						if (status.equalsIgnoreCase("validation_ok")){
							CurrentUser.getInstance().setUserEmail(newEmail);
							preferencesManager.setLastUserEmail(newEmail);
						}
						if (mCallback != null){
							mCallback.isSuccess(status.equalsIgnoreCase("validation_ok"), response.getMessage());
                        }

					} catch (XmlPullParserException e) {
						if (mCallback != null){
							mCallback.isSuccess(false, context.getString(R.string.unexpected_error, "[#101]"));
                        }
					} catch (IOException e) {
						if (mCallback != null)
							mCallback.isSuccess(false, context.getString(R.string.unexpected_error, "[#102]"));
					}
				} else {
					if (mCallback != null)
						mCallback.isSuccess(false, context.getString(R.string.network_error));
				}
			}


		}).execute(url.toString());
	}

	/**
	 * Follows the same request shape as updateEmail; the current and new passwords go in the XML
	 * body, and nothing is sent unless a session id exists.
	 */
	public static void updatePassword(final Context context, final String currentPassword, final String newPassword,  final UpdatePasswordCallback mCallback){
		if ((context == null) || (currentPassword == null) || (newPassword == null) || (CurrentUser.getInstance().getSessionId() == null)) {

			return;
		}
		StringBuilder url = new StringBuilder();

		PreferencesManager preferencesManager = new PreferencesManager(context);
		url.append(HttpConstants.HttpConstant.UPDATE_USER_PASSWORD_URL);
		url.append("?api_version=").append(1);
		url.append("&device_token=").append(preferencesManager.getDeviceToken());
		url.append("&deviceid=").append(preferencesManager.getDeviceId());


		new PostTask(new PostTaskCallback<String>() {
			@Override
			public NetworkInfo getActiveNetworkInfo() {
				return getActiveNetworkInfoFromContext(context);
			}


			@Override
			public int getConnectTimeout() {
				return 15000;
			}


			@Override
			public int getReadTimeout() {
				return 15000;
			}


			@Override
			public HashMap<String, String> getPostParameters() {
				HashMap<String, String> parameters = new HashMap<>();
				String xmlStr = LoginXMLHelper.createUpdatePasswordXml(currentPassword, newPassword);
				parameters.put("xml", xmlStr);
				return parameters;
			}

			@Override
			public void finish() {

			}


			@Override
			public void updateFromPost(String result, boolean hasError) {
				if (!hasError) {
					InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
					UpdatePasswordXMLParser parser = new UpdatePasswordXMLParser();
					try {
						UpdatePasswordXMLParser.UpdatePasswordResponse response = parser.parse(strReader);
						String status = response.getStatus();
						// The stored credentials are rewritten only when
						// preferencesManager.getPassword() already returns a value, so a password
						// change never stores a password where none was kept.
						if (status.equalsIgnoreCase("validation_ok") && (preferencesManager.getPassword() != null)){
							preferencesManager.saveLoginDetails(preferencesManager.getUsername(), newPassword);
						}
						if (mCallback != null){
							mCallback.isSuccess(status.equalsIgnoreCase("validation_ok"), response.getMessage());
                        }

					} catch (XmlPullParserException e) {
						if (mCallback != null){
							mCallback.isSuccess(false, context.getString(R.string.unexpected_error, "[#101]"));
                        }
					} catch (IOException e) {
						if (mCallback != null)
							mCallback.isSuccess(false, context.getString(R.string.unexpected_error, "[#102]"));
					}
				} else {
					if (mCallback != null)
						mCallback.isSuccess(false, context.getString(R.string.network_error));
				}
			}


		}).execute(url.toString());
	}

	/**
	 * Logs a "login" event with the username, remember flag and instance id before sending.
	 * rememberMeValue is unboxed where it is used, so it must not be null.
	 */
	public static void login(final Context context, final String username, final String password, final Boolean rememberMeValue, final LoginCallback mCallback){

		if (context == null) {
			return;
		}

		String instanceID = InstanceID.getInstance(context).getId();
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putBoolean("remember_user", rememberMeValue);
		bundle.putString("instance", instanceID);
		final PreferencesManager preferencesManager = new PreferencesManager(context);
		Pronofoot1N2.logFirebaseEvent("login", bundle);
		// With remember-me off, stored login details are removed before the request, whatever the
		// server later answers.
		if (!rememberMeValue) {
			new PreferencesManager(context).removeLoginDetails();
		}

		new PostTask(new PostTaskCallback<String>() {
			@Override
			public NetworkInfo getActiveNetworkInfo() {
				return getActiveNetworkInfoFromContext(context);
			}


			@Override
			public int getConnectTimeout() {
				return 15000;
			}


			@Override
			public int getReadTimeout() {
				return 15000;
			}


			@Override
			public HashMap<String, String> getPostParameters() {

				PreferencesManager preferencesManager = new PreferencesManager(context);

				HashMap<String, String> parameters = new HashMap<>();
				// The device id is read from preferences when the body is built and goes into the
				// login XML as text.
				String xmlStr = XMLHelper.createLoginXml(username, password, String.valueOf(preferencesManager.getDeviceId()));
				parameters.put("xml", xmlStr);
				return parameters;
			}

			@Override
			public void finish() {
			}

			@Override
			public void updateFromPost(String result, boolean hasError) {
				if (hasError) {
					// On failure the message depends on whether a body came back: with none it is
					// network_error, with one it is the exception_timeout text. The status is "KO"
					// in both cases.
					if (result == null) {
						if (mCallback != null)
							mCallback.setMessage(context.getString(R.string.network_error));
					} else {
						if (mCallback != null)
							mCallback.setMessage(context.getString(R.string.exception_timeout));
					}
					if (mCallback != null)
						mCallback.setStatus("KO");
				} else {
					if (result != null) {
						InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
						LoginXmlParser parser = new LoginXmlParser();
						try {
							LoginXmlParser.LoginResponse response = parser.parse(strReader);
							if (mCallback != null) {
								mCallback.setMessage(response.getMessage());
								mCallback.setStatus(response.getStatus());
							}
							// Only "login_success" in any case fills the user fields and stores
							// the login. Any other status reaches the caller only through the
							// message and status set just above.
							if (response.getStatus().equalsIgnoreCase("login_success")) {
								if (mCallback != null) {
									mCallback.setName(response.getUserName());
									mCallback.setSessionId(response.getSessionId());
									mCallback.setUserId(response.getUserId());
									mCallback.setLicence(response.getLicence());
									mCallback.setLicenceNumber(response.getLicenceCode());
									mCallback.setLicenceName(response.getLicenceName());
									mCallback.setAvatarUrl(response.getAvatarUrl());
									mCallback.setUserEmail(response.getUserEmail());
									mCallback.setLicenceEndDate(response.getLicenceEndDate());
									mCallback.setAllowMassEmail(response.isAllowMassEmail());
								}
								// Session credentials are stored whatever the remember flag. The
								// last user id, name and email saved here are the values that
								// submitContact falls back on.
								preferencesManager.setSessionLoginDetails(response.getUserName(), password);
								preferencesManager.setLastUserId(response.getUserId());
								preferencesManager.setLastUserName(response.getUserName());
								preferencesManager.setLastUserEmail(response.getUserEmail());

								// A licence value of "yes" in any case triggers
								// sendLogedUserPayment, which resends the purchase kept in
								// preferences unless the server already accepted its order.
								if (response.getLicence().equalsIgnoreCase("yes")) {
									HttpApi.sendLogedUserPayment(context);
								}
								// Remember-me keeps only credentials that the server accepted.
								if (rememberMeValue) {
									new PreferencesManager(context).saveLoginDetails(username, password);
								}
							}
						} catch (XmlPullParserException e) {
							mCallback.setStatus("KO");
							mCallback.setMessage(context.getString(R.string.unexpected_error, "[#101]"));
						} catch (IOException e) {
							mCallback.setStatus("KO");
							mCallback.setMessage(context.getString(R.string.unexpected_error, "[#102]"));
						}
					}
				}
			}
		}).execute(HttpConstants.HttpConstant.LOGIN_URL);
	}

	/**
	 * Runs only with a non-empty username and a context; otherwise nothing is sent and the
	 * callback is never called.
	 */
	public static void forgotPassword(final Context context, final String username, final ForgetPasswordCallback mCallback){

		if ((username != null) && (!username.isEmpty())
				&& ((context) != null)) {
			Bundle bundle = new Bundle();
			bundle.putString("username", username);
			Pronofoot1N2.logFirebaseEvent("user_forget_password", bundle);

			new PostTask(new PostTaskCallback<String>() {
				@Override
				public NetworkInfo getActiveNetworkInfo() {
					return getActiveNetworkInfoFromContext(context);
				}


				@Override
				public int getConnectTimeout() {
					return 15000;
				}


				@Override
				public int getReadTimeout() {
					return 15000;
				}


				@Override
				public HashMap<String, String> getPostParameters() {

					String email = null;

					String login = username;
					// The single input is sent as an email when StringHelper.isValidEmail accepts
					// it and as a login otherwise, with the other field left null, so exactly one
					// of the two is set.
					if (StringHelper.isValidEmail(username)){
						login = null;
						email = username;
                    }

					HashMap<String, String> parameters = new HashMap<>();
					String xmlStr = XMLHelper.createForgotPasswordXml(login, email);
					parameters.put("xml", xmlStr);
					return parameters;
				}

				@Override
				public void finish() {
				}


				@Override
				public void updateFromPost(String result, boolean hasError) {
					if (!hasError) {
						InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
						ForgetPasswordXMLParser parser = new ForgetPasswordXMLParser();
						try {
							ForgetPasswordXMLParser.ResetPasswordResponse response = parser.parse(strReader);
							String status = response.getStatus();
							String message = response.getMessage();
							if (mCallback != null)
                            {
								mCallback.isSuccess(status.equalsIgnoreCase("ok"), message);
                            }

						} catch (XmlPullParserException e) {
							if (mCallback != null)
                            {
								mCallback.isSuccess(false, context.getString(R.string.unexpected_error, "[#101]"));
                            }
						} catch (IOException e) {
							if (mCallback != null)
                            {
								mCallback.isSuccess(false, context.getString(R.string.unexpected_error, "[#102]"));
                            }
						}
					} else {
						if (mCallback != null)
                            {
							mCallback.isSuccess(false, context.getString(R.string.network_error));
                            }
					}
				}
			}).execute(HttpConstants.HttpConstant.RESET_PASSWORD_URL);
		}
	}

	/**
	 * Reports only the first SKU of the purchase, so the purchase must list at least one.
	 */
	public static void sendPaymentInformations(final Context context, final Purchase purchase) {
        sendPaymentInformations(context, purchase.getPurchaseTime(), purchase.getSkus().get(0),purchase.getOriginalJson(), purchase.getOrderId() );

    }
    /**
     * Reports a store purchase to the server at most once per accepted order id. It needs the
     * licence username and code from CurrentUser, and computes the remaining subscription days
     * from the purchase time; when either credential is missing or empty, nothing is sent.
     */
    private static void sendPaymentInformations(final Context context, final long purchaseTime, final String purchaseSku, final String purchaseJson, final String purchaseOrderId) {

	    // A purchase time of -1 is refused together with the null fields; any other value,
	    // including 0, goes on.
	    if ((context == null)
                || (purchaseSku == null)
                || (purchaseTime == -1)
                || (purchaseJson == null)
                || (purchaseOrderId == null)) {
	        return;
        }

        final CurrentUser currentUser = CurrentUser.getInstance();
        final String username = currentUser.getLicenceUsername();
        final String password = currentUser.getLicenceCode();

        if ((username == null) || (username.isEmpty())
                || (password == null) || (password.isEmpty())) {
            return;
        }

        // endDate is the purchase moment itself, formatted as "yyyy-MM-dd HH:mm:ss" in the
        // device's default time zone; the end of the period is used only for the day count.
        final Date dateAnchorLicence = new Date(purchaseTime);
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String endDate = originalFormat.format(dateAnchorLicence);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateAnchorLicence);

        // Monthly adds one calendar month and yearly one calendar year. Any other SKU adds
        // nothing, so its period ends at the purchase time and the day count is zero or negative.
        if (purchaseSku.equals("monthly_subscription")) {
            calendar.add(Calendar.MONTH, 1);
        } else if (purchaseSku.equals("yearly_subscription")) {
            calendar.add(Calendar.YEAR, 1);
        }
        Date endDateZero = calendar.getTime();
        Date currentDate = new Date();

        // Gives the remaining days rounded to the nearest whole day. For example, a monthly
        // purchase made 10 days ago, in a 31-day month, ends in 21 days, so the count is 21.0 and
        // nbDays is "21"; 20.6 days would also give "21" and 20.4 would give "20".
        final String nbDays = String.valueOf(Math.round((endDateZero.getTime() - currentDate.getTime()) / (float) (24 * 60 * 60 * 1000)));

        int nbDaysInt = Integer.parseInt(nbDays);
        // A period that has already ended sends nothing; a count that rounds to 0 is still
        // reported.
        if (nbDaysInt < 0) {
            return;
        }

        final String price;
        // Every SKU other than "monthly_subscription", yearly or not, is priced "19.99".
        if (purchaseSku.equals("monthly_subscription")) {
            price = "4.99";
        } else {
            price = "19.99";
        }
        final PreferencesManager preferencesManager = new PreferencesManager(context);
        String lastOrder = preferencesManager.getLastPaymentOrder();
        // The order id saved from the last accepted reply stops a second report of the same order.
        if ((lastOrder != null) && (lastOrder.equals(purchaseOrderId))) {
            return;
        }

        new PostTask(new PostTaskCallback<String>() {
            @Override
            public NetworkInfo getActiveNetworkInfo() {
                return getActiveNetworkInfoFromContext(context);
            }

            @Override
            public HashMap<String, String> getPostParameters() {
                HashMap<String, String> parameters = new HashMap<>();
                try {
                    // If the payment XML cannot be built, the exception is logged and the map goes
                    // out without a "payment" entry.
                    String xmlStr = XMLHelper.createPaymentXml(CurrentUser.getInstance().getLicenceUsername(), preferencesManager.getDeviceToken(), purchaseJson, price, nbDays, endDate);
                    parameters.put("payment", xmlStr);
                } catch (ParserConfigurationException | TransformerException e) {
                    LogsHelper.logException(e);
                }
                return parameters;
            }

            @Override
            public int getConnectTimeout() {
                return 15000;
            }

            @Override
            public int getReadTimeout() {
                return 0;
            }

            @Override
            public void finish() {

            }

            @Override
            public void updateFromPost(String result, boolean hasError) {
                if (!hasError) {
                    InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
                    PaymentInformationsXmlParser parser = new PaymentInformationsXmlParser();
                    try {
                        PaymentInformationsXmlParser.PaymentResponse response = parser.parse(strReader);
                        // An "ok" reply records this order id, which blocks later reports here and
                        // in sendLogedUserPayment, and copies the server's licence end date into
                        // CurrentUser. Any other status overwrites the stored order with an empty
                        // string. A failed request or a parse error leaves the stored order
                        // unchanged.
                        if (response.getStatus().equalsIgnoreCase("ok")){
                            preferencesManager.setPaymentLastOrder(purchaseOrderId);
                            CurrentUser.getInstance().setLicenceEndDate(response.getEndDate());
                        } else {
                            preferencesManager.setPaymentLastOrder("");
                        }

                    } catch (XmlPullParserException | IOException e) {
                        LogsHelper.logException(e);
                    }
                }
            }
        }).execute( HttpConstants.HttpConstant.SUBMIT_PAYMENT);
    }

	/**
	 * Registers the device token with the server, at most once per 7 days unless isSync forces it.
	 * A device id returned by the server is stored together with the registration time; a null
	 * token returns at once.
	 */
	public static void sendRegistrationToServer(final Context context, final String deviceToken, final int deviceId, final boolean isSync, PackageManager packageManager) {
        if (deviceToken == null) {
            return;
        }

        final PreferencesManager preferencesManager = new PreferencesManager(context);
        long lastRegisterTime = preferencesManager.getLastRegisterTime();
        final long currentTimeMillis = System.currentTimeMillis();
        // 7 * 24 * 3600 * 1000 is 604,800,000 ms, or 7 days, which still fits in an int. A
        // negative stored time counts as never registered.
        if ((lastRegisterTime < 0) || ((currentTimeMillis - lastRegisterTime) > (7 * 24 * 3600 * 1000)) || isSync) {
            StringBuilder sb = new StringBuilder();
            sb.append(HttpConstants.HttpConstant.REGISTER_DEVICE_URL);
            sb.append("?devicetoken=").append(deviceToken);
            sb.append("&devicetype=android");

            sb.append("&mode=prod");
            // deviceid is added only for a positive id, and token only when an older device token
            // is stored, so a first registration sends just the new token, type and mode.
            if (deviceId > 0){
                sb.append("&deviceid=").append(deviceId);
            }


            String oldToken = preferencesManager.getOldDeviceToken();
            if ((oldToken != null) && (!oldToken.isEmpty())) {
                sb.append("&token=").append(oldToken);
            }
            boolean isQualazaConcoursInstalled = isAppInstalled(packageManager, "com.qualaza.pronosoftconcours");
            boolean isButEnLive = isAppInstalled(packageManager, "qualaza.com.butenlive");
            boolean isProno1N2 = isAppInstalled(packageManager, "com.qualaza.livescore");

			// Either of the two package names checked for the third flag sets it, so each of the
			// three parts appears at most once in the apps value.
			if (!isProno1N2) {
                isProno1N2 = isAppInstalled(packageManager, "com.qualaza.pronofoot");
            }

            // installed sibling apps, sent only when at least one is found
            int nbApps = 0;
            // Found apps are joined with "-". With all three present this gives
            // "&apps=concours-butenlive-qualaza". With none present the whole parameter is left
            // out.
            StringBuilder apps = new StringBuilder("&apps=");
            if (isQualazaConcoursInstalled) {
                nbApps++;
                apps.append("concours");
            }
            if (isButEnLive){
                if (nbApps > 0) {
                    apps.append("-");
                }
                nbApps++;
                apps.append("butenlive");
            }
            if (isProno1N2){
                if (nbApps > 0) {
                    apps.append("-");
                }
                nbApps++;
                apps.append("qualaza");
            }
            if (nbApps > 0) {
                sb.append(apps);
            }

            GetTask getTask = new GetTask(new GetTaskCallback<String>() {
                @Override
                public NetworkInfo getActiveNetworkInfo() {
                    return getActiveNetworkInfoFromContext(context);
                }

                @Override
                public int getConnectTimeout() {
                    return 15000;
                }

                @Override
                public int getReadTimeout() {
                    return 15000;
                }

                @Override
                public int getMaxReadSize() {
                    return 100000;
                }

                @Override
                public void finish() {
                }

                @Override
                public void updateFromGet(String result, boolean hasError) {
                    // Failures stay silent, since this request has no caller callback. The last
                    // register time is not updated, so the next call sends again.
                    if (hasError) {
                        return;
                    }
                    InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
                    RegisterDeviceParser parser = new RegisterDeviceParser();
                    RegisterDeviceParser.RegisterDeviceResult parsedDevice = null;
                    try {
                        parsedDevice = parser.parse(strReader);
                    } catch (XmlPullParserException | IOException e) {
                        LogsHelper.logException(e);
                    }
                    String parsedDeviceId;
                    if ((parsedDevice == null)){
                        parsedDeviceId = null;
                    } else {
                    	parsedDeviceId = parsedDevice.getDeviceId();
					}
                    // Only a non-empty id stores the device id and moves the register time
                    // forward; Integer.parseInt needs the id to be a plain decimal integer.
                    if (parsedDeviceId != null && !parsedDeviceId.isEmpty()) {
                        int intParsedDeviceId = Integer.parseInt(parsedDeviceId);

                        preferencesManager.setDeviceId(intParsedDeviceId);
                        preferencesManager.setLastRegisterTime(currentTimeMillis);
                    } else if (parsedDeviceId == null) {
                        Log.d(getClass().getName(), "Impossible to register device : device id is null");
                    } else {
                        Log.d(getClass().getName(), "Impossible to register device : device id is empty");
                    }
                }
            }, false);
            getTask.execute(sb.toString());
        }
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package the PackageManager cannot find,
	 * and that case is read as not installed.
	 */
	private static boolean isAppInstalled(PackageManager pm, String packageName) {
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}


	/**
	 * Needs a non-empty username, email and password, otherwise it returns silently. The
	 * "user_created" event is logged before the request is sent, so it is recorded whatever the
	 * server answers.
	 */
	public static void registerUser(final Context context, final String username, final String email, final String password, final boolean allowEmailMassive, final RegisterUserCallback mCallback) {
        if ((username == null) || (username.isEmpty())
				|| (email == null) || (email.isEmpty())
				|| (password == null) || (password.isEmpty())) {
            return;
        }

        Bundle b = new Bundle();
        b.putString("username", username);
        b.putString("email", email);

        Pronofoot1N2.logFirebaseEvent("user_created", b);

		new PostTask(new PostTaskCallback<String>() {
			@Override
			public NetworkInfo getActiveNetworkInfo() {
				return getActiveNetworkInfoFromContext(context);
			}

			@Override
			public HashMap<String, String> getPostParameters() {
				HashMap<String, String> parameters = new HashMap<>();
				parameters.put("xml", LoginXMLHelper.createRegisterUserXml(username, email, password, allowEmailMassive));
				return parameters;
			}

			@Override
			public void finish() {

			}

			@Override
			public void updateFromPost(String result, boolean hasError) {
				if (hasError) {
					if (mCallback != null){
						mCallback.isSuccess(false, context.getString(R.string.network_error));
                        }
				} else {
					// The body is parsed only when a callback exists to receive the result;
					// without one, a successful reply is ignored.
					if (mCallback != null && result != null) {
						InputStream strReader = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
						CreateAccountXMLParser parser = new CreateAccountXMLParser();
						try {
							CreateAccountXMLParser.CreateAccountResponse response = parser.parse(strReader);
							String status = response.getStatus();
							String message = response.getMessage();
							mCallback.isSuccess(status.equalsIgnoreCase("ok"), message);
						} catch (XmlPullParserException e) {
							mCallback.isSuccess(false, context.getString(R.string.unexpected_error, "[#101]"));
						} catch (IOException e) {
							mCallback.isSuccess(false, context.getString(R.string.unexpected_error, "[#102]"));
						}
					}
				}
			}

			@Override
			public int getConnectTimeout() {
				return 15000;
			}

			@Override
			public int getReadTimeout() {
				return 15000;
			}
		}).execute(HttpConstants.HttpConstant.REGISTER_USER_URL);
	}

	/**
	 * Resends the purchase kept in preferences. It skips the request when the stored order id
	 * equals the last order the server accepted; all purchase fields, the order id included, are
	 * read from PreferencesManager.
	 */
	private static void sendLogedUserPayment(final Context context){
		if (context == null) {
			return;
		}
		final PreferencesManager preferencesManager = new PreferencesManager(context);
		if ((preferencesManager.getLastPaymentOrder() != null) && (preferencesManager.getPaymentOrderId() != null) && (preferencesManager.getLastPaymentOrder().equals(preferencesManager.getPaymentOrderId()))){
			return;
		}

        sendPaymentInformations(context, preferencesManager.getPaymentPurchaseTime(), preferencesManager.getPaymentPurchaseSku(),preferencesManager.getPaymentOriginalJson(), preferencesManager.getPaymentOrderId());
	}


	/**
	 * Returns null when no ConnectivityManager is available; otherwise it returns what
	 * getActiveNetworkInfo reports, which is itself null when there is no active network.
	 */
	private static NetworkInfo getActiveNetworkInfoFromContext(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			return null;
		}
		return connMgr.getActiveNetworkInfo();
	}

}
