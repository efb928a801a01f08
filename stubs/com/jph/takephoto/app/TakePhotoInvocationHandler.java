// Stand-in for TakePhoto 4.x's TakePhotoInvocationHandler (com.jph.takephoto, not served): a proxy that
// asks the InvokeListener about permissions before each TakePhoto call.
package com.jph.takephoto.app;

import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TakePhotoInvocationHandler implements InvocationHandler {
	private TakePhoto delegate;
	private final InvokeListener listener;

	public static TakePhotoInvocationHandler of(InvokeListener listener) {
		return new TakePhotoInvocationHandler(listener);
	}

	private TakePhotoInvocationHandler(InvokeListener listener) {
		this.listener = listener;
	}

	public Object bind(TakePhoto delegate) {
		this.delegate = delegate;
		return Proxy.newProxyInstance(delegate.getClass().getClassLoader(), delegate.getClass().getInterfaces(), this);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		PermissionManager.TPermissionType type = listener.invoke(new InvokeParam(delegate, method, args));
		if (!PermissionManager.TPermissionType.NOT_NEED.equals(type)) {
			delegate.permissionNotify(type);
		}
		try {
			return method.invoke(delegate, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
