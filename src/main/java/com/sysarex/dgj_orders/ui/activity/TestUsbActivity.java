/*
 * Lists attached USB devices through UsbManager when the activity opens, logs each one, and keeps
 * one of them. With a device chosen, it opens the device and claims interface 0 with force. The
 * connection and interface are kept until onDestroy releases the interface and closes the
 * connection. A toast appears only when the list is non-empty but holds no non-null device; an
 * empty list returns silently.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.LogUtil;
import com.utils.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TestUsbActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "TestUsbActivity";
	private TextView textview;
	private UsbManager mUsbManager;
	private UsbDevice mUsbDevice;
	private UsbDeviceConnection mConnection;
	private UsbInterface mInterface;

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		
		textview=(TextView) findViewById(R.id.textview);
		mUsbManager=(UsbManager) getSystemService(Context.USB_SERVICE);
		// 获取到设备列表
		readUsbData();
	}
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void readUsbData() {
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		LogUtil.d(TAG, "devicelist is " + deviceList);

		if (deviceList != null) {
			if (deviceList.isEmpty()) {
				return;
			}
			Iterator<Map.Entry<String, UsbDevice>> deviceIterator = deviceList.entrySet().iterator();
			while (deviceIterator.hasNext()) {
				Map.Entry<String, UsbDevice> next = deviceIterator.next();
				String key = next.getKey();
				UsbDevice usbDevice = next.getValue();
				LogUtil.d(TAG, "key is " + key + ",usbDevice is " + usbDevice);
				if (usbDevice != null) {
					// Each pass overwrites mUsbDevice, so after the loop it holds the last
					// non-null device in HashMap iteration order, which is not specified.
					mUsbDevice=usbDevice;
					// getProductName and getManufacturerName need API 21, which is why the method
					// carries the RequiresApi annotation.
					LogUtil.d(TAG, "deviceId is " + usbDevice.getDeviceId() + ",deviceName is " + mUsbDevice.getDeviceName() + ",vendorId is " + mUsbDevice.getVendorId() + ",productId is "
							+ mUsbDevice.getProductId() + ",productName is " + mUsbDevice.getProductName() + ",manufacturerName is " + mUsbDevice.getManufacturerName()+ ",tostring is " + mUsbDevice.toString());
				}
			}
			if(mUsbDevice == null){
				ToastUtil.showToast(mActivity, 0, "没有可用的设备", true);
			}else{
				// Only the first interface of the chosen device is used.
				UsbInterface intf = mUsbDevice.getInterface(0);
				UsbEndpoint endpoint = intf.getEndpointCount() > 0 ? intf.getEndpoint(0) : null;
				UsbEndpoint usbEndpoint = intf.getEndpointCount() > 1 ? intf.getEndpoint(1) : null;
				UsbDeviceConnection openDevice = mUsbManager.openDevice(mUsbDevice);
				if (openDevice != null) {
					// Passing true as the force flag lets the claim detach a kernel driver bound
					// to the interface.
					openDevice.claimInterface(intf, true);
					// Stored only when openDevice succeeds, so a failed open leaves onDestroy with
					// nothing to release.
					mConnection = openDevice;
					mInterface = intf;
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// The interface is released before the connection is closed. Setting the field to null
		// makes a second pass do nothing.
		if (mConnection != null) {
			mConnection.releaseInterface(mInterface);
			mConnection.close();
			mConnection = null;
		}
		super.onDestroy();
	}

	@Override
	protected int setContentView() {
		return R.layout.test_usb;
	}
}
