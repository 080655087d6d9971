/*
 * Splits the text on ';', takes what lies inside "={...}" for resultStatus and memo, and ignores
 * every other key, such as result.
 */
package com.zalrilin.sdk;

/**
 * PayTask's answer, "resultStatus={9000};memo={...};result={...}". getResult() is the text shown
 * to the page: the memo, else the status.
 */
public class Result {
	private String resultStatus = "";
	private String memo = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int start = part.indexOf("={");
			// Parts without "={" or a closing "}" are skipped; "memo={}" does pass, but it sets
			// memo to "", so the status is used instead.
			if (start < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, start).trim();
			String value = part.substring(start + 2, part.length() - 1);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("memo")) {
				memo = value;
			}
		}
	}

	public String getResult() {
		if (memo.length() > 0) {
			return memo;
		}
		// Example: status "6001" with an empty memo gives "支付未完成(6001)", while null input keeps
		// status "" and gives "支付未完成()".
		return "9000".equals(resultStatus) ? "支付成功" : "支付未完成(" + resultStatus + ")";
	}
}
