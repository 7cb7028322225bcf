/*
 * The connectivity receiver is registered only between onResume and onPause. onResume records the
 * current state before registering, so a broadcast that arrives while the device is already
 * connected does not fire the callback. The listener is the attaching context only when that
 * context implements the interface, and it is dropped again on detach.
 */
package com.garritro.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garritro.core.NetworkUtilities;
import com.garritro.core.R;

/**
 * Says that there is no connection and no news. While it is resumed it watches the connection, and
 * when the network comes back after being gone it calls onInternetConnected on its activity.
 */
public class NoInternetFragment extends Fragment {
    public interface OnFragmentInteractionListener {
        void onInternetConnected();
    }

    private OnFragmentInteractionListener mListener;
    /**
     * Connection state at the last check. The callback fires only on a change from false to true:
     * false followed by a connected broadcast calls it, while true followed by a connected
     * broadcast does not.
     */
    private boolean mWasConnected;

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = NetworkUtilities.isNetworkConnected(context);
            if (isConnected && !mWasConnected && mListener != null) {
                mListener.onInternetConnected();
            }
            mWasConnected = isConnected;
        }
    };

    public static NoInternetFragment newInstance() {
        return new NoInternetFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that doesn't implement the listener leaves mListener null, and the receiver
        // then only tracks the state.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_internet, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWasConnected = NetworkUtilities.isNetworkConnected(getContext());
        requireContext().registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the receiver stays registered only while the
        // fragment is resumed.
        requireContext().unregisterReceiver(mConnectivityReceiver);
        super.onPause();
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }
}
