/*
 * Lets the user pick one of the bonded Bluetooth devices and stores either its name or its MAC
 * address in the target preference. pick first checks the runtime permission that newer Android
 * versions need. It then does the device lookup and both dialogs on a worker thread, because
 * ListPicker and AlertDialogs.confirm return the user's choice directly. Every early exit calls
 * setResult(null), which applyText ignores.
 */
package com.fenvolia.common.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import app.dialogs.AlertDialogs;
import app.picker.ListPicker;
import app.picker.PickerItem;

import com.fenvolia.common.GenericActionRequestPermissions;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;
import com.fenvolia.common8.ApiLevel;

import java.util.Set;

import callbacks.Mapper;

public class BrowseForPairedBluetoothDevice extends BrowseForBase {

    @Override
    @SuppressLint("NewApi")
    public void pick() {
        // From API 31, BLUETOOTH_CONNECT is a runtime permission needed to read bonded devices and
        // names. When it is missing, only the permission request starts, and the user has to pick
        // again after granting it.
        if (ApiLevel.isRuntimeApiAtLeast(Build.VERSION_CODES.S) && !Util.hasPermission(activity, "android.permission.BLUETOOTH_CONNECT")) {
            new GenericActionRequestPermissions("android.permission.BLUETOOTH_CONNECT").execute(activity);
            return;
        }
        new Thread() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // getDefaultAdapter returns null when the device has no Bluetooth adapter.
                if (bluetoothAdapter == null) {
                    setResult(null);
                    Util.showMessage(activity, "Bluetooth adapter not found. Is Bluetooth off?");
                    return;
                }
                final Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                if (pairedDevices == null || pairedDevices.size() == 0) {
                    setResult(null);
                    Util.showMessage(activity, "You don't have any paired devices. Please pair a device first to continue.");
                    return;
                }

                // The first mapper builds each list entry from the device's address and name; the
                // second maps a device to its address.
                final BluetoothDevice device = ListPicker.<BluetoothDevice>pickFromCollection(getActivity(), activity.getString(R.string.title_bluetooth_device), pairedDevices, new Mapper<BluetoothDevice, PickerItem>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public PickerItem call(BluetoothDevice bluetoothDevice) throws Exception {
                        return new PickerItem(bluetoothDevice.getAddress(), bluetoothDevice.getName(), null);
                    }
                }, new Mapper<BluetoothDevice, String>() {
                    @Override
                    public String call(BluetoothDevice bluetoothDevice) throws Exception {
                        return bluetoothDevice.getAddress();
                    }
                });
                if (device == null) {
                    setResult(null);
                } else {
                    final Boolean useName = AlertDialogs.confirm(activity, "Name or MAC", "Do you want to use this device's name or MAC Address?", "Name", "MAC");
                    // confirm gives null when dismissed, true for "Name" and false for "MAC".
                    if (useName == null) {
                        setResult(null);
                    } else {
                        if (useName) {
                            // getName can return null for a device with no known name, and that
                            // stores nothing.
                            setResult(device.getName());
                        } else {
                            setResult(device.getAddress());
                        }
                    }
                }
            }
        }.start();

    }

    @Override
    public String getReplaceMessage() {
        return null;
    }

    @Override
    protected String getExtraKey() {
        return null;
    }

    @Override
    public String getMessage() {
        return activity.getString(R.string.task_building_choose_bluetooth_message);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.title_bluetooth_device);
    }

    protected BrowseForPairedBluetoothDevice() {
        super(null, 0, null);
    }
}
