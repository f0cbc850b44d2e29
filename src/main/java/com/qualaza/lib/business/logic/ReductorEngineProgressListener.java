/*
 * Progress callbacks; a non-zero initProgress result cancels coverage building.
 */
package com.qualaza.lib.business.logic;

public interface ReductorEngineProgressListener
{
	int initProgress(int totalTask, int currentTask);
	int isCancelledInt();
	int temperatureProgress(int totalTask, int currentTask);
}
