package com.net;

/**
 * 接口地址
 */
public class NetUrl {

	/**
	 * 主接口地址
	 */
	private static final String HOST = "http://test.example/api/adr/";

	/**
	 * The system property "dgj.backend" (e.g. http://127.0.0.1:8765), when set, replaces the scheme and
	 * host of a base URL and keeps its path, so every backend host named in the code points at one machine.
	 * @param base	a base URL such as http://host/api/adr/
	 * @return		the base URL to use
	 */
	public static String resolve(String base) {
		String backend = System.getProperty("dgj.backend");
		if (backend == null || backend.length() == 0) {
			return base;
		}
		if (backend.endsWith("/")) {
			backend = backend.substring(0, backend.length() - 1);
		}
		int slash = base.indexOf('/', base.indexOf("://") + 3);
		return backend + base.substring(slash);
	}

	/**
	 * 主接口地址，以"/"结尾
	 */
	public static String getHost() {
		return resolve(HOST);
	}

	/**
	 * 查询报告网页
	 */
	public static String search_report() {
		return getHost() + "search_report";
	}

	/**
	 * 失信被执行人查询网页
	 */
	public static String breach_person_search() {
		return getHost() + "breach_person_search";
	}

	/**
	 * 夺宝规则网页
	 */
	public static String getDuobaoRuleUrl() {
		return getHost() + "yyg/rule";
	}
}
