/*
 * Shared constants and helpers for voice-quality choices, recording formats and the recording time
 * limit. The quality keys are plain ints compared in switches. They map to a display label, a file
 * extension and whether the MP3 recorder is used. Any key the switches don't list falls to a
 * default: .3gpp and non-MP3, or null for the label. The time helper turns milliseconds into a
 * minute or hour string through the given Resources.
 */
package com.ralviria.voicememos.common;

import android.content.res.Resources;

import com.ralviria.voicememos.R;

public class ComCode {
	//page
	public final static int page_recoder = 0;
	public final static int page_list = 1;
	public final static int page_more = 2;
	// QualityStr	
	public final static int prefkey_voiceQuality_low = 100;
	public final static int prefkey_voiceQuality_standard = 210;
	public final static int prefkey_voiceQuality_high = 220;
	public final static int prefkey_voiceQuality_veryhigh = 230;
	public final static int prefkey_voiceQuality_superhigh = 240;
	public final static int prefkey_voiceQuality_mp3_standard = 320;
	public final static int prefkey_voiceQuality_mp3_high = 330;

	//default
	public final static String AUDIO_3GPP = "audio/3gpp";
	public final static String AUDIO_MP3 = "audio/mp3";
	public final static String FILE_EXTENSION_3GPP = ".3gpp";
	public final static String FILE_EXTENSION_MP3 = ".mp3";
	
	public final static String AUDIO_ANY = "audio/*";
	
	public final static String AUDIO_3GPP_STANDARD = "AUDIO_3GPP_STANDARD";
	public final static String AUDIO_3GPP_HIGH = "AUDIO_3GPP_HIGH";
	public final static String AUDIO_AMR = "audio/amr";
	public final static String FILE_EXTENSION_AMR = ".amr";
	/**
	 * The default records MP3 files with the ".mp3" extension.
	 */
	public final static int prefDefault_voiceQuality = prefkey_voiceQuality_mp3_high;
	public final static long prefDefault_recording_maxtime = 7200000;// 2小時

	public static String getQualityStr(int prefkeyVoiceQuality,int iRecordVoiceQuality, Resources res){
		switch(prefkeyVoiceQuality){
		case prefkey_voiceQuality_low:
			return iRecordVoiceQuality == prefkey_voiceQuality_low ? "◎　"
					+ res.getString(R.string.pref_str_voiceQuality_low) : res
					.getString(R.string.pref_str_voiceQuality_low);
			
		case prefkey_voiceQuality_standard:
			return iRecordVoiceQuality == prefkey_voiceQuality_standard ? "◎　"
					+ res.getString(R.string.pref_str_voiceQuality_standard)
					: res.getString(R.string.pref_str_voiceQuality_standard);

		case prefkey_voiceQuality_high:
			return iRecordVoiceQuality == prefkey_voiceQuality_high ? "◎　"
					+ res.getString(R.string.pref_str_voiceQuality_high)
					: res.getString(R.string.pref_str_voiceQuality_high);

		case prefkey_voiceQuality_veryhigh:
			// Unlike the other cases, the very high and super high labels are built from fixed
			// text and the .3gpp extension instead of string resources.
			return iRecordVoiceQuality == prefkey_voiceQuality_veryhigh ? "◎　"
					+ "VeryHigh(" + FILE_EXTENSION_3GPP + ")" : "VeryHigh"
					+ "(" + FILE_EXTENSION_3GPP + ")";

		case prefkey_voiceQuality_superhigh:
			return iRecordVoiceQuality == prefkey_voiceQuality_superhigh ? "◎　"
					+ "SuperHigh(" + FILE_EXTENSION_3GPP + ")"
					: "SuperHigh(" + FILE_EXTENSION_3GPP + ")";

		case prefkey_voiceQuality_mp3_standard:
			return iRecordVoiceQuality == prefkey_voiceQuality_mp3_standard ? "◎　"
					+ res.getString(R.string.pref_str_voiceQuality_mp3_standard)
					: res.getString(R.string.pref_str_voiceQuality_mp3_standard);

		case prefkey_voiceQuality_mp3_high:
			return iRecordVoiceQuality == prefkey_voiceQuality_mp3_high ? "◎　"
					+ res.getString(R.string.pref_str_voiceQuality_mp3_high)
					: res.getString(R.string.pref_str_voiceQuality_mp3_high);
			
		}
		// Reached only for a key none of the cases list, so callers get null rather than a label.
		return null;
	}
	
	/**
	 * <pre>
	 * get the extension by voice_quality
	 * 
	 * </pre>
	 * 
	 * @param voicequality voice_quality
	 * @return file extension
	 */
	public static String getFileExtension(int voicequality){
		String extension = "";
		// Low maps to .amr, standard and high to .3gpp, and the two MP3 keys to .mp3; every other
		// key, including very high and super high, falls to the default .3gpp.
		switch(voicequality){
		case prefkey_voiceQuality_low:
			extension = FILE_EXTENSION_AMR;
			break;
		case prefkey_voiceQuality_standard:
			extension = FILE_EXTENSION_3GPP;
			break;
		case prefkey_voiceQuality_high:
			extension = FILE_EXTENSION_3GPP;
			break;
		case prefkey_voiceQuality_mp3_high:
			extension = FILE_EXTENSION_MP3;
			break;
		case prefkey_voiceQuality_mp3_standard:
			extension = FILE_EXTENSION_MP3;
			break;
		default:
			extension = FILE_EXTENSION_3GPP;
			break;
		}
		return extension;
	}
	
	/**
	 * <pre>
	 * Is Mp3Recorder?
	 * </pre>
	 */
	public static boolean isMp3Recorder(int voicequality){
		boolean result = false;
		// Only the two MP3 keys return true; every other value, listed or not, gives false.
		switch(voicequality){
		case prefkey_voiceQuality_low:
			result = false;
			break;
		case prefkey_voiceQuality_standard:
			result = false;
			break;
		case prefkey_voiceQuality_high:
			result = false;
			break;
		case prefkey_voiceQuality_mp3_high:
			result = true;
			break;
		case prefkey_voiceQuality_mp3_standard:
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
	
	public static String getMaxRecordingTime(long iMaxRecordingTime, Resources res){
		String result = "";
		
		// Zero is treated as no limit and gets its own resource string instead of a number.
		if (iMaxRecordingTime == 0) {
			result = res.getString(R.string.pref_max_recording_time_nothing);
		}else{
			// Integer division truncates to whole minutes, and hours are truncated again: 7200000
			// ms gives 120 minutes, which is not under 60, so the result is 2 plus the hour
			// string; 5400000 ms gives 90 minutes and so shows 1 hour.
			iMaxRecordingTime = iMaxRecordingTime / 60000;
			if(iMaxRecordingTime < 60){
				result = iMaxRecordingTime + res.getString(R.string.str_minute);
			}else{
				result = iMaxRecordingTime/60 + res.getString(R.string.str_hour);
			}
		}
		
		return result;
	}
}
