// Stand-in for the ad SDK's UpdatePointsNotifier: receives the answer to a points query or spend.
package com.dorlalin;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
