/*
 * Holds screen-recording settings (resolution, frame rate, bitrate, audio flag and output path)
 * and passes them between components as a Parcelable. The constructor scales the requested bitrate
 * by resolution. It falls back to 480 and the medium bitrate when either argument is not one of
 * the constants. getPreviewSize derives a capture size from the resolution and the screen's aspect
 * ratio, rounded up to multiples of 16, and getFilePath lazily picks a timestamped mp4 in the
 * public Movies directory.
 */
package com.naver.plug.cafe.ui.record;

import android.graphics.Point;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.naver.glink.android.sdk.GlinkSdk;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordInfo implements Parcelable {

	/**
	 * The length of the preview's short side: getPreviewSize uses it as the height in landscape
	 * and as the width in portrait.
	 */
	public static final int RESOLUTION_360 = 360;
	public static final int RESOLUTION_480 = 480;
	public static final int RESOLUTION_720 = 720;

	/*
	* 여기서의 프레임은 fps 의미한다.
	*/
	private static int DEFAULT_FRAME_RATE = 30;

	/**
	 * Base bitrate levels. The stored bitrate is one of these multiplied by a factor that depends
	 * on resolution.
	 */
	public static final int BITRATE_LOW = 900000;
	public static final int BITRATE_MEDIUM = 2200000;
	public static final int BITRATE_HIGH = 4000000;

	public static final Creator<RecordInfo> CREATOR = new Creator<RecordInfo>() {
		@Override
		public RecordInfo createFromParcel(Parcel source) {
			return new RecordInfo(source);
		}

		@Override
		public RecordInfo[] newArray(int size) {
			return new RecordInfo[size];
		}
	};
	private int resolution;
	private int frameRate;
	private int bitrate;
	private String filePath;
	private boolean audioEnabled;

	public RecordInfo(int resolution, int bitrate, boolean audioEnabled) {
		this.resolution = resolution;
		this.audioEnabled = audioEnabled;
		this.frameRate = DEFAULT_FRAME_RATE;
		// Scaling happens before validation, and validation checks the raw arguments. For example,
		// 360 with BITRATE_HIGH stores 4000000 * 0.5 = 2000000, while an unknown resolution resets
		// to 480 with 1540000 (2200000 * 0.7). audioEnabled survives a reset.
		updateBitrate(resolution, bitrate);
		boolean isValid = bitrate == BITRATE_LOW || bitrate == BITRATE_MEDIUM || bitrate == BITRATE_HIGH;
		isValid = isValid && (resolution == RESOLUTION_480 || resolution == RESOLUTION_720 || resolution == RESOLUTION_360);
		if (!isValid) {
			resetToDefaults();
		}
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them. Changing one side without the
	 * other mixes up the fields.
	 */
	protected RecordInfo(Parcel in) {
		resolution = in.readInt();
		frameRate = in.readInt();
		bitrate = in.readInt();
		filePath = in.readString();
		audioEnabled = in.readByte() != 0;
	}

	public static RecordInfo createDefault() {
		return new RecordInfo(RESOLUTION_480, BITRATE_MEDIUM, false);
	}

	private String formatTimestamp(long timestamp) {
		Date date = new Date(timestamp);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return format.format(date);
	}

	/**
	 * Unknown resolutions get the same 0.7 factor as 480.
	 */
	private void updateBitrate(int resolution, int originalBitrate) {
		if (resolution == RESOLUTION_720) {
			bitrate = originalBitrate;
		} else if (resolution == RESOLUTION_480) {
			bitrate = (int) (originalBitrate * 0.7f);
		} else if (resolution == RESOLUTION_360) {
			bitrate = (int) (originalBitrate * 0.5f);
		} else {
			bitrate = (int) (originalBitrate * 0.7f);
		}
	}

	private void resetToDefaults() {
		resolution = RESOLUTION_480;
		frameRate = DEFAULT_FRAME_RATE;
		updateBitrate(resolution, BITRATE_MEDIUM);
	}

	private String buildFileName() {
		// The leading slash joins the name to the directory string in getFilePath.
		return "/NCR_" + formatTimestamp(System.currentTimeMillis()) + ".mp4";
	}

	public int getFrameRate() {
		return frameRate;
	}

	public int getBitrate() {
		return bitrate;
	}

	public Point getPreviewSize() {
		Point size = new Point();

		boolean orientation = GlinkSdk.isLandscape();
		Point s = GlinkSdk.getScreen().getSize();
		// Returns null when the screen size is unavailable, so callers must handle a null preview
		// size.
		if (s == null) {
			return null;
		}

		double previewWidth;
		double previewHeight;
		if (orientation) {
			// Landscape example: on a 1920x1080 screen at resolution 480, the width is 480 / 1080
			// * 1920 = 853.3, truncated to 853 and rounded up below to 864. The height of 480 is
			// already a multiple of 16, giving 864x480.
			previewWidth = (double)resolution / s.y * s.x;
			previewHeight = resolution;
		} else {
			previewWidth = resolution;
			previewHeight = (double)resolution / s.x * s.y;
		}

		size.x = (int)previewWidth;
		size.y = (int)previewHeight;

		// Rounds up to the next multiple of 16 and leaves exact multiples unchanged, so 853
		// becomes (53 + 1) * 16 = 864.
		if (size.x % 16 != 0) {
			size.x = (size.x / 16 + 1) * 16;
		}
		if (size.y % 16 != 0) {
			size.y = (size.y / 16 + 1) * 16;
		}
		return size;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public boolean isAudioEnabled() {
		return audioEnabled;
	}

	public String getFilePath() {
		// The path is fixed on the first call with that moment's timestamp. Later calls and
		// parceled copies keep it, and a copy parceled before the first call gets a fresh path
		// when it asks.
		if (filePath == null) {
			File outPutDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
			if (!outPutDir.exists()) {
				outPutDir.mkdir();
			}
			filePath = outPutDir + buildFileName();
		}
		return filePath;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resolution);
		dest.writeInt(frameRate);
		dest.writeInt(bitrate);
		// filePath may still be null here. Parcel writes and reads null strings, so the copy also
		// starts with no path.
		dest.writeString(filePath);
		dest.writeByte((byte) (audioEnabled ? 1 : 0));
	}
}
