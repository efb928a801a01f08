/*
 * Splits an Alipay result string into its resultStatus, result and memo parts with one regex, in
 * whatever order they appear. Any part that is absent stays null, and a later repeat of a key
 * overwrites the earlier value.
 */
package com.app.pay.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={...};result={...}".
 * resultStatus 9000 means paid, 8000 means the payment is still being confirmed.
 */
public class PayResult {

	/**
	 * A value ends only at a "}" followed by ";" and another known key, or by the end of the text,
	 * so braces inside a value are kept: in "memo={};result={a}b}" result becomes "a}b" and memo
	 * the empty string.
	 */
	private static final Pattern ITEM = Pattern.compile("(resultStatus|result|memo)=\\{(.*?)\\}(?=;(?:resultStatus|result|memo)=|$)",
			Pattern.DOTALL);

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = ITEM.matcher(rawResult);
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			} else {
				memo = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
