// Stand-in for TakePhoto 4.x's InvokeListener (com.jph.takephoto, not served).
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
	PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
