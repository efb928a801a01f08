// Stand-in for ARouter's SerializationService (com.alibaba:arouter-api): only the type, which the kept
// generated injector asks ARouter for (no provider is registered, so it gets null).
package com.alibaba.android.arouter.facade.service;

public interface SerializationService {
}
