/*
 * Relays recording engine events for one ChatServiceStub to the stub's static notifier, tagging
 * each with the stub's current recordingSerial. Completion always resets that serial to -1 and
 * timeout resets it once the notification call returns, which makes isRecording false; amplitude
 * events leave it unchanged. Remote errors are only logged.
 */
package com.yuntongxun.ecsdk.core.chat;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.media.voice.RecordingEngine;

final class RecordingEventHandler implements RecordingEngine.RecordingEventListener {
		final ChatServiceStub owner;
		
		RecordingEventHandler(ChatServiceStub o) {
			this.owner = o;
		}
		
		@Override
		public final void onRecordingComplete() {
			try {
				ChatServiceStub.notifier.onRecordingFinished(owner.recordingSerial);
			} catch (RemoteException e) {
				e.printStackTrace();
				Logger.error(ChatServiceStub.logTag, e, "get RemoteException onRecordingComplete");
			} finally {
				// The serial is cleared whether or not the notification is delivered.
				owner.recordingSerial = -1;
			}
		}
		
		@Override
		public final void onRecordingAmplitude(double amplitude) {
			try {
				ChatServiceStub.notifier.onRecordingAmplitude(owner.recordingSerial , amplitude);
			} catch (RemoteException e) {
				e.printStackTrace();
				Logger.error(ChatServiceStub.logTag, e, "get RemoteException onRecordingAmplitude");
			}
		}
		
		@Override
		public final void onRecordingTimeOut() {
			try {
				// The timeout length is reported as a fixed 60 * 1000 = 60000 ms.
				ChatServiceStub.notifier.onRecordingTimeout(owner.recordingSerial, 60 * 1000L);
				owner.recordingSerial = -1;
			} catch (RemoteException e) {
				e.printStackTrace();
				Logger.error(ChatServiceStub.logTag, e, "get RemoteException onRecordingTimeOut");
			}
		}
	}
