/*
 * A headless fragment whose callbacks are relayed to an ActivityPluginHandler created in onCreate.
 * Its onResume and onPause also post ResumeEvent and PauseEvent on the bus. The view it returns is
 * an invisible placeholder, so adding the fragment changes nothing on screen. Each relay checks
 * the handler for null because it exists only after onCreate.
 */
package com.naver.plug.cafe.ui.parent.plugfragment.lifecycle;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.cafe.util.event.BusHelper;

public class PluginFragment extends Fragment {

	/**
	 * Null until onCreate runs, which is why every forwarding method guards against null.
	 */
	private PluginLifecycle lifecycle;
	
	public static PluginFragment newInstance() {
		Bundle b = new Bundle();
		PluginFragment f = new PluginFragment();
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (lifecycle != null) {
			lifecycle.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built from the activity the fragment is attached to at creation, and that handler's
		// onCreate may initialize the SDK.
		lifecycle = new ActivityPluginHandler(getActivity());
		lifecycle.onCreate();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A GONE view takes no layout space, yet still gives the fragment a view for
		// onViewCreated.
		View dummy = new View(getActivity());
		dummy.setVisibility(View.GONE);
		return dummy;
	}
	
	@Override
	public void onDestroy() {
		// The handler runs before super.onDestroy, while the fragment still has its activity.
		if (lifecycle != null) {
			lifecycle.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		if (lifecycle != null) {
			lifecycle.onLowMemory();
		}
		super.onLowMemory();
	}
	
	@Override
	public void onPause() {
		AppLogger.getInstance().log(this.getClass().getSimpleName() + ": onPause");
		
		// Subscribers get the pause event before the handler and super.onPause run. onResume
		// follows the same order.
		BusHelper.post(new PauseEvent());
		
		if (lifecycle != null) {
			lifecycle.onPause();
		}
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (lifecycle != null) {
			lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	public void onResume() {
		AppLogger.getInstance().log(this.getClass().getSimpleName() + ": onResume");
		
		BusHelper.post(new ResumeEvent());
		
		if (lifecycle != null) {
			lifecycle.onResume();
		}
		super.onResume();
	}
	
	@Override
	public void onTrimMemory(int level) {
		if (lifecycle != null) {
			lifecycle.onTrimMemory(level);
		}
		super.onTrimMemory(level);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		AppLogger.getInstance().log(this.getClass().getSimpleName() + ": onViewCreated");
		
		super.onViewCreated(view, savedInstanceState);
	}

    /**
     * The constructors are package-private, so only this package can post these events, while any
     * bus subscriber can receive them.
     */
    public static class ResumeEvent {
        ResumeEvent() {
        }
    }

    public static class PauseEvent {
        PauseEvent() {
        }
    }
}
