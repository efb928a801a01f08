// Stand-in for Umeng push's IUmengRegisterCallback (com.umeng.message, push 3.x).
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onSuccess(String deviceToken);

	void onFailure(String s, String s1);
}
