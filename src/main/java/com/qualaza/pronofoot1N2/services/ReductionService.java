/*
 * Runs long grid jobs on a shared LotoFootStudio on the IntentService worker thread: filtering all
 * single grids, filtering by one condition, and reducing grids. onHandleIntent picks one job from
 * boolean extras. Each job hands progress listeners to the studio or its engine, and they call
 * back into throttled handlers. These handlers repaint one foreground notification and broadcast
 * progress intents built by publishResults. The listeners share the instance fields progress,
 * lastUpdateTimeInMs, maxP, reduceStep, canceled and reductionHasBegan. onCreate sets engine
 * limits, takes a wake lock and goes foreground before any job runs, and onDestroy sets canceled,
 * which the listeners report back to the studio.
 */
package com.qualaza.pronofoot1N2.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.qualaza.ext.lib.business.logic.lotofoot.ReducedSystemManagerExtended;
import com.qualaza.lib.business.logic.CancellableAction;
import com.qualaza.lib.business.logic.ProgressListener;
import com.qualaza.lib.business.logic.ReductorCoreEngine;
import com.qualaza.lib.business.logic.ReductorEngineProgressListener;
import com.qualaza.lib.business.logic.lotofoot.LotoFootStudio;
import com.qualaza.lib.business.model.Filter;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryHelper;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.pronofoot1N2.MainActivityNew;
import com.qualaza.pronofoot1N2.Pronofoot1N2;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.constants.FragmentConstants;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.data.GridResultsPersistence;
import com.qualaza.pronofoot1N2.utils.LogsHelper;
import com.qualaza.pronofoot1N2.utils.NotificationsHelper;
import com.qualaza.pronofoot1N2.utils.StringHelper;

import java.io.IOException;

/**
 * Processes complex actions such as reduction and filters.
 * Send broadcastReceiver message when an action has started or terminated.
 */
public class ReductionService extends IntentService
{
	/**
	 * Boolean extra keys read by onHandleIntent; when several are true, only the first in its
	 * check order runs.
	 */
	public static final String FILTER_GRIDS = "FILTER_GRIDS";
	public static final String PREFERENCES = "PREFERENCES";
	public static final String CALCULATE_SIGNS_1N2 = "CALCULATE_SIGNS_1N2";
	public static final String REDUCE_GRIDS = "REDUCE_GRIDS";
	public static final String REPORT_ESTIMATOR = "REPORT_ESTIMATOR";
	/**
	 * Extra keys of the progress and result broadcasts built by publishResults.
	 */
	public static final String NUMBER_OF_GRIDS = "numberOfGrids";
	public static final String TERMINATED = "terminated";

	/**
	 * publishResults puts RESULT only for values above -1, STEP only above 0, and PROGRESS only at
	 * 0 or more.
	 */
	public static final String RESULT = "result";
	public static final String STEP = "step";
	public static final String PROGRESS = "progress";

	/**
	 * Broadcast actions; the cancel-filter, cancel-reduction and accept-reduction intents are
	 * limited to the app package with setPackage.
	 */
	public static final String NOTIFICATION_FILTER_SIGNS1N2_GRIDS = "com.qualaza.pronofoot1n2.services.reductionservice.receiver.filtersigns1n2singlegrids";
	public static final String NOTIFICATION_FILTER_GRIDS = "com.qualaza.pronofoot1n2.services.reductionservice.receiver.filtergrids";
	public static final String NOTIFICATION_CANCEL_FILTERS = "com.qualaza.pronofoot1n2.services.reductionservice.receiver.cancelfilters";
	public static final String NOTIFICATION_REDUCE_GRIDS = "com.qualaza.pronofoot1n2.services.reductionservice.receiver.reducegrids";
	public static final String NOTIFICATION_CANCEL_REDUCTIONS = "com.qualaza.pronofoot1n2.services.reductionservice.receiver.cancelreductions";
	public static final String NOTIFICATION_ACCEPT_REDUCTIONS = "com.qualaza.pronofoot1n2.services.reductionservice.receiver.acceptreductions";

	/**
	 * Shared by startForeground and updateNotification, so each progress update replaces the
	 * foreground notification instead of adding one.
	 */
	private static final int FOREGROUND_ID = 42;
	/**
	 * 43,200,000 ms, used as the wake lock timeout so the lock lapses on its own after twelve
	 * hours.
	 */
	private static final int TWELVE_HOURS = 12 * 60 * 60 * 1000;
	private static final String WAKELOCK_TAG = "pronofoot1n2:ReductionServiceWakelockTag";
	private static final String NOTIFICATION_CHANNEL_ID = "pronofoot1n2.channelid";

	/**
	 * Every job reads and changes this one studio instance, taken from the singleton.
	 */
	private final LotoFootStudio mStudio = StudioSingleton.getInstance().studio;

	private PowerManager.WakeLock wakeLock;
	/**
	 * Last percentage computed, written by whichever listener is currently called.
	 */
	private float progress;
	/**
	 * Throttle time shared by all listeners: a callback within 500 ms of the last accepted one is
	 * dropped, except for the final value in most of them.
	 */
	private long lastUpdateTimeInMs = 0;
	/**
	 * Divisor for the percentage; set through setMaxProgress by the filterGrids listener and by
	 * the reduction step 1 listener.
	 */
	private int maxP = 0;
	/**
	 * Reduction phase from 1 to 3, set by the listener the engine is calling; isCancelledInt uses
	 * it to choose between discarding and keeping the result.
	 */
	private int reduceStep = 0;
	private long notificationTime = 0;
	/**
	 * Volatile because onDestroy writes it on the main thread while the worker thread polls it.
	 */
	private volatile boolean canceled = false;
	/**
	 * Becomes true at the first temperature callback; from then on, a cancel keeps the reduced
	 * grid instead of discarding it.
	 */
	private boolean reductionHasBegan = false;

	public ReductionService()
	{
		super("ReductionService");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// The limits must be set before any job, since reduceGrids divides by the maximum total
		// iteration count.
		initCoreEngine();

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (powerManager != null)
		{
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG);
			wakeLock.acquire(TWELVE_HOURS);
		}

		// Fixed once, so every rebuilt notification shows the same start time.
		notificationTime = System.currentTimeMillis();

		startForeground(FOREGROUND_ID, getMyActivityNotification(getString(R.string.reduction_started), getApplicationContext().getResources().getString(R.string.app_name), 0, FragmentConstants.FragmentType.REDUCTION));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Running listeners see this flag on their next poll and report cancellation to the studio
		// or engine.
		canceled = true;
		this.wakeLock.release();

		stopForeground(true);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// A null intent carries no job, so nothing runs.
		if (intent == null)
		{
			return;
		}

		// The order of these checks sets the priority when more than one extra is true.
		if (intent.getBooleanExtra(ReductionService.CALCULATE_SIGNS_1N2, false))
		{
			calculateSigns1n2();
		}
		else if (intent.getBooleanExtra(ReductionService.PREFERENCES, false))
		{
			preferences();
		}
		else if (intent.getBooleanExtra(ReductionService.REPORT_ESTIMATOR, false))
		{
			reportEstimator();
		}
		else if (intent.getBooleanExtra(ReductionService.FILTER_GRIDS, false))
		{
			filterGrids();
		}
		else if (intent.getBooleanExtra(ReductionService.REDUCE_GRIDS, false))
		{
			reduceGrids();
		}
	}

	private void filterGrids()
	{
		// The filtering flag stays set for the whole run and is cleared at the end of this method.
		FilterPersistence.getInstance().setFiltering(true);

		ProgressListener progressListener = new ProgressListener()
		{

			int step = 0;
			int titleId = 0;
			int subtitleId = 0;
			String sTitle = "";
			String sSubtitle = "";

			@Override
			public void start(String arg0, String arg1, CancellableAction arg2)
			{
				// step counts start() calls: the first marks generation of all single grids and
				// the second marks filtering, and each picks its own title pair.
				step++;
				// step 1 == generating all single grids
				// step 2 == filtering single grids
				switch (step)
				{
					case 1:
						titleId = R.string.custom_popup_filter_step_1_2;
						subtitleId = R.string.custom_popup_filter_generated;
						break;
					case 2:
						titleId = R.string.custom_popup_filter_step_2_2;
						subtitleId = R.string.custom_popup_filter_filtered;
						break;
				}

				sTitle = ReductionService.this.getResources().getString(titleId);
				sSubtitle = ReductionService.this.getResources().getString(subtitleId);
			}

			@Override
			public void setNumber(int arg0)
			{
			}

			@Override
			public void setMaxProgress(int max)
			{
				maxP = max;
			}

			@Override
			public void setProgress(int value)
			{

				long currTime = System.currentTimeMillis();
				// Throttle example: after an accepted update at t=1000, a call at t=1300 with
				// value 50 of 100 is dropped, but value 100 at t=1300 still passes.
				if (currTime - lastUpdateTimeInMs < 500 && value != maxP)
				{
					return;
				}
				lastUpdateTimeInMs = currTime;

				// With value 250 and maxP 1000, this gives 25.0.
				progress = (value * 100f) / maxP;

				updateNotification(sSubtitle + " " + value, sTitle, (int) progress, FragmentConstants.FragmentType.PRONOSTICS);

				// Passes result -1, so receivers get STEP, PROGRESS and the running count but no
				// RESULT.
				ReductionService.this.publishResults(NOTIFICATION_FILTER_GRIDS, step, progress, -1, value, false);
			}

			@Override
			public boolean isCancelled()
			{
				return ReductionService.this.canceled;
			}

			@Override
			public void dispose()
			{
			}
		};

		int numberOfGrids;

		try
		{
			// The returned count is stored only when it is not negative and the run was not
			// cancelled.
			numberOfGrids = mStudio.FilterSingleGrids(progressListener);
		}
		catch (OutOfMemoryError e)
		{
			// Step 99 tells receivers that memory ran out, and step 100 below marks a missing
			// class; both are sent as terminated with no result.
			this.publishResults(NOTIFICATION_FILTER_GRIDS, 99, -1, -1, -1, true);
			numberOfGrids = -1;
		}
		catch (NoClassDefFoundError e)
		{
			Bundle bundle = new Bundle();
			bundle.putString("error", e.getMessage());
			Pronofoot1N2.logFirebaseEvent("internal_error", bundle);
			this.publishResults(NOTIFICATION_FILTER_GRIDS, 100, -1, -1, -1, true);
			numberOfGrids = -1;
		}

		// Stores and saves the count only for a finished run that was not cancelled.
		if (numberOfGrids > -1 && !canceled)
		{
			GridResultsPersistence.getInstance().setPronosticsNumberOfGeneratedGrids(numberOfGrids);
			saveGridOnDisk();

			// If the app is visible, the result goes out as a broadcast; otherwise a system
			// notification that opens MainActivityNew is posted.
			if (Pronofoot1N2.isActivityVisible())
			{
				this.publishResults(NOTIFICATION_FILTER_GRIDS, 0, -1, numberOfGrids, -1, true);
			}
			else
			{
				NotificationsHelper.sendNotification(43, this, MainActivityNew.class, "Filtre terminé", "Le filtrage de la grille est terminé.", NOTIFICATION_CHANNEL_ID);
			}
		}

		// The cancel broadcast is also sent when cancellation came after the studio returned.
		if (canceled)
		{
			cancelFilters();
		}

		FilterPersistence.getInstance().setFiltering(false);
	}

	private void cancelFilters()
	{
		Intent intent = new Intent(ReductionService.NOTIFICATION_CANCEL_FILTERS);
		intent.setPackage("com.qualaza.pronofoot1N2");
		sendBroadcast(intent);
	}

	/**
	 * Generates all single grids, then counts those passing the given filters. Each phase has its
	 * own listener with its own max, reporting step 1 or 2 on NOTIFICATION_FILTER_SIGNS1N2_GRIDS.
	 * The final broadcast carries the filtered count, or -1 after a cancel.
	 */
	private void filter(final Filter[] filters, final String fragmentType)
	{
		ProgressListener progListenerGenerate = new ProgressListener()
		{

			// Stays -1 until the studio calls setMaxProgress.
			int max = -1;
			final String sTitle = ReductionService.this.getApplicationContext().getResources().getString(R.string.custom_popup_filter_step_1_2);
			final String sSubtitle = ReductionService.this.getApplicationContext().getResources().getString(R.string.custom_popup_filter_generated);

			@Override
			public void start(String arg0, String arg1, CancellableAction arg2)
			{
			}

			@Override
			public void setNumber(int arg0)
			{
			}

			@Override
			public void setMaxProgress(int arg0)
			{
				this.max = arg0;
			}

			@Override
			public void setProgress(int arg0)
			{

				long currTime = System.currentTimeMillis();
				// The same 500 ms throttle, sharing lastUpdateTimeInMs with the other listeners.
				if (currTime - lastUpdateTimeInMs < 500 && arg0 != max)
				{
					return;
				}
				lastUpdateTimeInMs = currTime;

				progress = (arg0 * 100f) / max;

				// Once cancelled, progress is still computed but no notification or broadcast is
				// sent.
				if (!canceled)
				{
					// This phase opens the caller's fragment from the notification, while the
					// filtering phase below always opens PRONOSTICS.
					updateNotification(sSubtitle + " " + StringHelper.getFormattedNumber(arg0), sTitle, (int) progress, fragmentType);

					ReductionService.this.publishResults(NOTIFICATION_FILTER_SIGNS1N2_GRIDS, 1, progress, -1, arg0, false);
				}
			}

			@Override
			public boolean isCancelled()
			{
				return ReductionService.this.canceled;
			}

			@Override
			public void dispose()
			{
			}
		};

		ProgressListener progListenerFilter = new ProgressListener()
		{

			int max = -1;
			final String sTitle = ReductionService.this.getApplicationContext().getResources().getString(R.string.custom_popup_filter_step_2_2);
			final String sSubtitle = ReductionService.this.getApplicationContext().getResources().getString(R.string.custom_popup_filter_filtered);

			@Override
			public void start(String arg0, String arg1, CancellableAction arg2)
			{
			}

			@Override
			public void setNumber(int arg0)
			{
			}

			@Override
			public void setMaxProgress(int arg0)
			{
				this.max = arg0;
			}

			@Override
			public void setProgress(int arg0)
			{

				long currTime = System.currentTimeMillis();
				if (currTime - lastUpdateTimeInMs < 500 && arg0 != max)
				{
					return;
				}
				lastUpdateTimeInMs = currTime;

				progress = (arg0 * 100f) / max;

				if (!canceled)
				{
					updateNotification(sSubtitle + " " + StringHelper.getFormattedNumber(arg0), sTitle, (int) progress, FragmentConstants.FragmentType.PRONOSTICS);

					ReductionService.this.publishResults(NOTIFICATION_FILTER_SIGNS1N2_GRIDS, 2, progress, -1, arg0, false);
				}
			}

			@Override
			public boolean isCancelled()
			{
				return ReductionService.this.canceled;
			}

			@Override
			public void dispose()
			{
			}
		};

		// Sets the number of matches shown per grid from the studio's grid info before generating.
		SingleLotoFootGrid.SetNbMatchToShowInGrid(mStudio.GetGridInfo().GetNbMatch());

		SingleLotoFootGrid[] singleGridsGenerated;
		singleGridsGenerated = mStudio.GetGeneratedAllSingleGrids(progListenerGenerate);
		int nbGenerated = mStudio.GetNbGeneratedAllSingleGrids();
		int nbFiltered = LotoFootGridFactoryHelper.getLotoFootGridFactory().GetNbFilteredSingleGrids(singleGridsGenerated, nbGenerated, filters, 1, progListenerFilter);
		progListenerFilter.dispose();

		// On cancel, the studio is told its generated grids changed, as cancelReduction also does,
		// and the count becomes -1.
		if (canceled)
		{
			mStudio.generatedAllSingleGridsChanged();
			nbFiltered = -1;
		}
		else
		{
			saveGridOnDisk();
		}

		// Step 0 and progress -1 leave out STEP and PROGRESS; with a count of -1, RESULT is also
		// left out.
		this.publishResults(NOTIFICATION_FILTER_SIGNS1N2_GRIDS, 0, -1, nbFiltered, nbFiltered, true);
	}

	private void preferences()
	{

		// Each wrapper passes a two-slot filter array, holding one studio condition and a null,
		// plus the fragment type for the notification.
		filter(new Filter[] {
						mStudio.GetLotoFootConditionPreferred(),
						null
				},
				FragmentConstants.FragmentType.PRONOSTICS_FILTER_PREFERENCES);
	}

	private void calculateSigns1n2()
	{

		filter(new Filter[] {
						mStudio.GetLotoFootCondition1X2(),
						null
				},
				FragmentConstants.FragmentType.PRONOSTICS_FILTER_SIGNS_1N2);
	}

	private void reportEstimator()
	{
		filter(new Filter[] {
						mStudio.GetLotoFootConditionEstimation(),
						null
				},
				FragmentConstants.FragmentType.PRONOSTICS_FILTER_REPORT_ESTIMATOR);
	}

	private void reduceGrids()
	{
		// Held as a float so the percentage division below keeps fractions; it is 100 after
		// initCoreEngine.
		final float nMaxTotalIteration = ReductorCoreEngine.GetNbMaxTotalIteration();

		// Return codes for the engine: 0 = continue, 1 = cancel, 2 = cancel and keep the reduced grid
		ReductorEngineProgressListener reductorEngineProgressListener = new ReductorEngineProgressListener()
		{
			final String step_2_title = ReductionService.this.getApplicationContext().getResources().getString(R.string.custom_popup_reduce_step_2_3);
			final String step_2_subtitle = ReductionService.this.getApplicationContext().getResources().getString(R.string.custom_popup_reduce_temperature);
			final String step_3_title = ReductionService.this.getApplicationContext().getResources().getString(R.string.custom_popup_reduce_step_3_3);
			final String step_3_subtitle = ReductionService.this.getApplicationContext().getResources().getString(R.string.custom_popup_reduce_reduction);

			@Override
			public int isCancelledInt()
			{
				// A cancel in phase 3 broadcasts accept and returns 2 (keep the grid); a cancel in
				// earlier phases broadcasts cancel and returns 1.
				if (ReductionService.this.canceled && ReductionService.this.reduceStep == 3)
				{
					acceptReduction();
					return 2;
				}
				else if (ReductionService.this.canceled)
				{
					cancelReduction();
					return 1;
				}
				return 0;
			}

			@Override
			public int initProgress(int maxValue, int value)
			{
				// Any initProgress call marks phase 2, even when the call is throttled.
				ReductionService.this.reduceStep = 2;
				long currTime = System.currentTimeMillis();
				// Throttled calls still answer the engine with the cancel state, and here the
				// final value is not exempt from the throttle.
				if (currTime - lastUpdateTimeInMs < 500)
				{
					return ReductionService.this.canceled ? cancel() : continueProgress();
				}
				lastUpdateTimeInMs = currTime;

				// A zero maximum skips the percentage step so there is no division by zero.
				if (maxValue == 0)
				{
					return ReductionService.this.canceled ? cancel() : continueProgress();
				}

				// With value 30 and maxValue 120, this gives 25.0.
				progress = (value * 100f) / maxValue;

				return ReductionService.this.canceled ? cancel() : continueProgressWithUpdate(maxValue, value);
			}

			@Override
			public int temperatureProgress(int maxValue, int value)
			{
				reductionHasBegan = true;
				ReductionService.this.reduceStep = 3;
				long currTime = System.currentTimeMillis();
				// When throttled, a cancel returns 2 without the accept broadcast that
				// isCancelledInt sends.
				if (currTime - lastUpdateTimeInMs < 500 && value != maxValue)
				{
					return ReductionService.this.canceled ? cancelAndReduceGrid() : continueProgress();
				}
				lastUpdateTimeInMs = currTime;

				// Progress here comes from the engine's total iteration count, not from value:
				// with 40 of 100 iterations, it is 40%.
				ReductionService.this.progress = (mStudio.GetReductorCoreEngine().GetNbTotalIteration() * 100f) / nMaxTotalIteration;

				if (!canceled)
				{
					updateNotification(step_3_subtitle, step_3_title, (int) progress, FragmentConstants.FragmentType.REDUCTION);

					int nbGenerated = mStudio.GetReductorCoreEngine().GetNbReducedGrid();
					// When the engine reports -1 reduced grids, maxValue is broadcast instead.
					if (nbGenerated == -1)
					{
						nbGenerated = maxValue;
					}
					ReductionService.this.publishResults(NOTIFICATION_REDUCE_GRIDS, reduceStep, progress, -1, nbGenerated, false);
				}
				return ReductionService.this.canceled ? cancelAndReduceGrid() : continueProgress();
			}

			private int continueProgress()
			{
				return 0;
			}

			private int cancel()
			{
				cancelReduction();
				return 1;
			}

			private int cancelAndReduceGrid()
			{
				return 2;
			}

			private int continueProgressWithUpdate(int maxValue, int value)
			{
				ReductionService.this.publishResults(NOTIFICATION_REDUCE_GRIDS, reduceStep, progress, -1, value, false);
				updateNotification(step_2_subtitle, step_2_title, (int) progress, FragmentConstants.FragmentType.REDUCTION);
				return continueProgress();
			}
		};

		// Reports step 1 (initialization). It is also used for the filtering run that can come
		// before the reduction, so that run shows under the step 1 title.
		ProgressListener progListenerReduce = new ProgressListener()
		{

			final String step_1_title = ReductionService.this.getApplicationContext().getResources().getString(R.string.custom_popup_reduce_step_1_3);
			final String step_1_subtitle = ReductionService.this.getApplicationContext().getResources().getString(R.string.custom_popup_reduce_initialization);

			@Override
			public void start(String arg0, String arg1, CancellableAction arg2)
			{
				ReductionService.this.reduceStep = 1;

			}

			@Override
			public void setNumber(int arg0)
			{
			}

			@Override
			public void setMaxProgress(int arg0)
			{
				maxP = arg0;
			}

			@Override
			public void setProgress(int arg0)
			{
				long currTime = System.currentTimeMillis();
				if (currTime - lastUpdateTimeInMs < 500 && arg0 != maxP)
				{
					return;
				}
				lastUpdateTimeInMs = currTime;

				progress = (arg0 * 100f) / maxP;

				if (!canceled)
				{
					ReductionService.this.publishResults(NOTIFICATION_REDUCE_GRIDS, reduceStep, progress, -1, arg0, false);
					updateNotification(step_1_subtitle, step_1_title, (int) progress, FragmentConstants.FragmentType.REDUCTION);
				}
			}

			@Override
			public boolean isCancelled()
			{
				// After phase 3 starts, this always reports not cancelled, leaving the
				// keep-or-discard choice to isCancelledInt.
				return !reductionHasBegan && ReductionService.this.canceled;
			}

			@Override
			public void dispose()
			{
				// Whenever the studio disposes this listener, the studio is told its grids changed
				// and a cancel-reduction broadcast is sent.
				cancelReduction();
			}
		};

		// Registered before any work starts, so phases 2 and 3 report through the engine listener.
		mStudio.GetReductorCoreEngine().SetProgressListener(reductorEngineProgressListener);

		try
		{
			// When the studio's reduced count is -1, FilterSingleGrids runs first. A valid result
			// is stored, saved and broadcast as a finished filter.
			if (mStudio.GetNbReducedSingleGrids() == -1)
			{
				int nbGenerated = mStudio.FilterSingleGrids(progListenerReduce);
				if (nbGenerated > -1 && !canceled)
				{
					GridResultsPersistence.getInstance().setPronosticsNumberOfGeneratedGrids(nbGenerated);
					this.publishResults(NOTIFICATION_FILTER_GRIDS, 0, -1, nbGenerated, -1, true);
					saveGridOnDisk();
				}
			}

			SingleLotoFootGrid.SetNbMatchToShowInGrid(mStudio.GetGridInfo().GetNbMatch());
			// The static reduced-system manager is created on first use and reused afterwards.
			if (LotoFootStudio.sReducedSystemManager == null)
			{
				LotoFootStudio.sReducedSystemManager = new ReducedSystemManagerExtended();
			}

			mStudio.ReduceSingleGrids(progListenerReduce);
			int nbReduced = mStudio.GetNbReducedSingleGrids();

			// A cancel before phase 3 discards the run: the stored count becomes -1 and a cancel
			// is broadcast. After phase 3, the reduced count is stored and saved.
			if (canceled && !reductionHasBegan)
			{
				GridResultsPersistence.getInstance().setReductionNumberOfGeneratedGrids(-1);
				cancelReduction();
				return;
			}

			GridResultsPersistence.getInstance().setReductionNumberOfGeneratedGrids(nbReduced);
			saveGridOnDisk();

			if (!Pronofoot1N2.isActivityVisible())
			{
				NotificationsHelper.sendNotification(43, this, MainActivityNew.class, "Reduction terminé", "La réduction de la grille est terminé.", NOTIFICATION_CHANNEL_ID);
			}
			else
			{
				this.publishResults(NOTIFICATION_REDUCE_GRIDS, 0, -1, nbReduced, 0, true);
			}
		}
		catch (OutOfMemoryError e)
		{
			// Uses the same 99 and 100 step codes as filterGrids, on the reduce action.
			this.publishResults(NOTIFICATION_REDUCE_GRIDS, 99, -1, -1, -1, true);
		}
		catch (IOException e)
		{
			LogsHelper.logException(e);
			// An I/O failure is logged and then handled as a cancellation.
			cancelReduction();
		}
		catch (NoClassDefFoundError e)
		{
			e.printStackTrace();
			this.publishResults(NOTIFICATION_REDUCE_GRIDS, 100, -1, -1, -1, true);
		}
	}

	private void updateNotification(String sSubtitle, String sTitle, int progress, String fragmentType)
	{
		// Rebuilds the whole notification and posts it again under FOREGROUND_ID.
		Notification notification = getMyActivityNotification(sSubtitle, sTitle, progress, fragmentType);

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null)
		{
			nm.notify(FOREGROUND_ID, notification);
		}
	}

	private Notification getMyActivityNotification(String sSubtitle, String sTitle, int progress, String fragmentType)
	{
		// Tapping the notification opens MainActivityNew; the openFragment extra, when not null,
		// names the fragment to show.
		Intent notificationIntent = new Intent(this, MainActivityNew.class);

		// Notifications launch
		if (fragmentType != null)
		{
			notificationIntent.putExtra("openFragment", fragmentType);
		}

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		String channelId = "";
		// From Android O onward, the helper creates the channel and its returned id is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			channelId = NotificationsHelper.createNotificationChannel(this, NOTIFICATION_CHANNEL_ID);
		}

		// setDefaults(0) turns off sound and vibration. The bar is determinate out of 100, and
		// setWhen keeps the fixed start time.
		return new NotificationCompat.Builder(this, channelId).setSmallIcon(R.mipmap.ic_pronofoot_2).setContentTitle(sTitle).setContentText(sSubtitle).setDefaults(0).setProgress(100, progress, false).setWhen(notificationTime).setContentIntent(pendingIntent).build();
	}

	/**
	 * -1 serves as the "absent" value for result and progress, and 0 for step; numberOfGrids and
	 * terminated are always put.
	 */
	private void publishResults(String notification, int step, float progress, int result, int numberOfGrids, boolean terminated)
	{
		Intent intent = new Intent(notification);

		if (result > -1)
		{
			intent.putExtra(RESULT, result);
		}
		if (step > 0)
		{
			intent.putExtra(STEP, step);
		}
		if (progress >= 0)
		{
			intent.putExtra(PROGRESS, progress);
		}


		intent.putExtra(NUMBER_OF_GRIDS, numberOfGrids);
		intent.putExtra(TERMINATED, terminated);
		sendBroadcast(intent);
	}

	private void cancelReduction()
	{
		// The studio is told its generated grids changed before the cancel broadcast goes out.
		mStudio.generatedAllSingleGridsChanged();

		Intent intent = new Intent(ReductionService.NOTIFICATION_CANCEL_REDUCTIONS);
		intent.setPackage("com.qualaza.pronofoot1N2");
		sendBroadcast(intent);
	}

	private void acceptReduction()
	{

		Intent intent = new Intent(ReductionService.NOTIFICATION_ACCEPT_REDUCTIONS);
		intent.setPackage("com.qualaza.pronofoot1N2");
		sendBroadcast(intent);
	}

	private void saveGridOnDisk()
	{
		// Saves the singleton's current game through the local data source.
		GamesLocalDatasource.getInstance().saveGame(StudioSingleton.getInstance().getCurrentGame(), this, true);
	}

	private void initCoreEngine()
	{
		// These static engine limits are 100 total iterations and 10 per step; reduceGrids reads
		// the total to scale progress.
		ReductorCoreEngine.SetNbMaxTotalIteration(100);
		ReductorCoreEngine.SetNbMaxStepIteration(10);
	}
}
