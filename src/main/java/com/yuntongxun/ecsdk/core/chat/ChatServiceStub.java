/*
 * Serves the chat service interface on the binder side: text and message encoding go to static
 * MessageEncoder helpers, sound processing runs through a lazily created ISoundTouch, and voice
 * recording is driven through the controller given by setChatController. Native send reports
 * arriving in onSendReport become calls on the static notifier. Recording state is the shared
 * recordingSerial field: startVoiceRecording sets it, RecordingEventHandler and failed starts
 * reset it to -1, and isRecording treats only values above zero as recording. The constructor
 * publishes itself in the static instance and destroy releases everything and clears it.
 */
package com.yuntongxun.ecsdk.core.chat;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.core.MessageEncoder;
import com.yuntongxun.ecsdk.core.ResultCodes;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.media.voice.ProgressInfo;
import com.yuntongxun.ecsdk.core.media.voice.RecordingEngine;
import com.yuntongxun.ecsdk.core.state.ControllerState;
import com.yuntongxun.ecsdk.core.storage.RecordingStore;
import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.jni.ISoundTouch;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.exception.ECRecordException;

import java.io.File;

public class ChatServiceStub extends IChatService.RemoteStub implements MessageEncoder.Encoder {

	/**
	 * Local hook for controller commands (request 7); returning true means it handled the command
	 * and the remote notification is skipped.
	 */
	public interface ControllerCallback {
		boolean onControllerCommand(int cmd , int failedReason);
	}
	
	
	interface ListenerNotifier {
		void notifyListener(RemoteListener l) throws RemoteException;
	}
	/**
	 * Set to the most recently constructed stub and cleared by destroy.
	 */
	static ChatServiceStub instance;
	
	/**
	 * Starts at 0; holds a native serial while recording and -1 after a failed start or a finished
	 * recording.
	 */
	int recordingSerial;
	
	private ControllerCallback controllerCallback;
	
	private MessageEncoder chatController;
	
	private ISoundTouch soundTouch;
    /**
     * Remote listeners registered by clients; destroy kills the list.
     */
    final RemoteCallbackList<RemoteListener> listenerList = new RemoteCallbackList<RemoteListener>();
    static final RemoteListener.Stub notifier = new NotifierStub();
	
    public ChatServiceStub() {
    	instance = this;
    	Logger.debug(logTag, "ChatServiceStub init");
    }

    public final ControllerState getState() {
    	return chatController.getState();
    }
    
	final static String logTag = Logger.tagOf(ChatServiceStub.class);
	
	private final RecordingEngine.RecordingEventListener recordingCallback = new RecordingEventHandler(this);
	

	@Override
    public final String encodeText(String msg) {
	    return MessageEncoder.encodeText(msg);
	}

	@Override
    public final String encodeMessage(ECMessage msg) {
	    return MessageEncoder.encodeMessage(msg);
    }
	
	@Override
    public final String encodeMessageWithFlag(boolean convert, ECMessage msg) {
		return MessageEncoder.encodeMessageWithFlag(convert, msg);
	}
	
	@Override
	public final String processFile(Parameters args) {
		// Created on the first call and kept until destroy releases it.
		if(soundTouch == null)
		soundTouch = new ISoundTouch(new SoundTouchCallback(this));
		
		// another sound processing task is still running
		if(soundTouch.getProcessingId() != -1) {
			return ResultCodes.failure(170022);
		}
		
		File file = new File(args.outFileName);
		// Missing parent directories are created first; if that fails the call returns failure
		// 170011 without processing.
		if(!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
			Logger.error(logTag, "mkdirs fail.");
			return ResultCodes.failure(170011);
		}

		// Whatever code process returns is wrapped as a success result.
		int code = soundTouch.process(args);
		return ResultCodes.success(code);
	}
	
	public final void dispatchStatus(int serialNumber , int status) {
	    chatController.dispatchStatus(serialNumber, status);
    }
	
	public final void setChatController(MessageEncoder chatController) {
    	this.chatController = chatController;
    }
	
	@Override
	public final void registerListener(RemoteListener l) {
		listenerList.register(l);
    }

	public final void setControllerCallback(ControllerCallback cs) {
    	this.controllerCallback = cs;
    }
	/**
	 * Returns true when requestId is one of 25, 7, 20, 28 or 33, including when delivery to the
	 * notifier throws; reason4msg is passed on as the message id or command.
	 */
	@Override
	public final boolean onSendReport(int requestId, String data,
	        int status, int reason4msg) {
		try {
			switch(requestId) {
            case 25:
            	// The progress report carries total and transferred byte counts, which are
            	// forwarded unchanged.
            	ProgressInfo progress = ProgressInfo.parse(data);
	            int totalByte = progress.totalBytes;
	            int progressByte = progress.progressBytes;
	            
	            Logger.debug(logTag , "[notifyByteProgress] msgId :" + reason4msg +" , totalByte:"+totalByte+" ,progressByte:"+progressByte);
	            notifier.onByteProgress(reason4msg, totalByte, progressByte);
	            return true;
            case 7:
				// The local callback sees the command first; for example, if it returns true for
				// command 5, no remote onControllerCommand call is made.
				if(controllerCallback != null
						&& controllerCallback.onControllerCommand(reason4msg , status)) {
					Logger.debug(logTag,"onController command callback .");
					return true;
				}
				
				notifier.onControllerCommand(reason4msg , status);
            	return true;
			case 28:
		    case 20:
		    	// Request 20 is reported as upload and 28 as not upload; e.g. requestId 20, status
		    	// 0 and data "a:1024" give onTransferResult(id, true, 1024, 200).
		    	boolean isUpload = (requestId == 20);
		    	
		    	// 0 and 200 are both reported as 200
		    	int failedCode = (status == 0 || status == 200) ? 200 : status;
		    	
		    	// second ':'-separated part of the report, 0 when absent
		    	int reportValue = 0;
		    	String[] parts;
		    	if(!StringUtils.isEmpty(data) 
		    			&& (parts = data.split(":")).length > 1) {
		    		reportValue = StringUtils.parseInt(parts[1], 0);
		    	}
		    	notifier.onTransferResult(reason4msg, isUpload , reportValue , failedCode);
		    	Logger.debug(logTag,"[notifyByteProgress] serialNumber %d: ,status %d , %s , up %b ", reason4msg,status,data,isUpload);
		    	return true;
            case 33:
            	notifier.onReportResult(reason4msg, status);
            	return true;
            }
		} catch(RemoteException e) {
			Logger.error(logTag, e,"get RemoteException on message send report");
			return true;
		}
		
		// request type not handled here
		return false;
    }
	
	
	@Override
	public final String startVoiceRecording(String number) {
		try {
			if(chatController != null) {
				// The engine is kept in RecordingStore, so later recordings reuse the same
				// instance instead of creating one each time.
				RecordingEngine recordingEngine = RecordingStore.getRecordingEngine();
				if(recordingEngine == null) {
					recordingEngine = RecordingEngine.create();
					RecordingStore.setRecordingEngine(recordingEngine);
				}
				// The listener is set on every call so engine events always reach this stub's
				// handler.
				recordingEngine.setListener(recordingCallback);
				chatController.setRecordingEngine(recordingEngine);
			}
			
			// A serial above zero blocks a second recording with failure 170005.
			if(isRecording()) {
				Logger.error(logTag,"SDK is recording now.");
				return ResultCodes.failure(170005);
			}
			// The serial is assigned before starting so events raised during the start carry it; a
			// refused start resets it to -1.
			recordingSerial = NativeInterface.getSerialNumber();
			if(chatController.startRecording(recordingSerial, number)) {
				return ResultCodes.success(recordingSerial);
			}
			recordingSerial = -1;
			
		} catch (ECRecordException e) {
			Logger.error(logTag, e, "get ECRecordException on startVoiceRecording");
		}
		// Both a refused start and an ECRecordException end here with failure 170010.
		return ResultCodes.failure(170010);
	}	
	
    public final void stopEngine() {
    	chatController.stopEngine();
    }
    

    @Override
    public final void unregisterListener(RemoteListener l) {
    	listenerList.unregister(l);

    }

	
	@Override
	public final boolean isRecording() {
		return recordingSerial > 0;
	}

	/**
	 * When a recording is active and stopRecording succeeds, it returns without notifying;
	 * otherwise the finished event is sent directly with the current serial, which may be 0 or -1.
	 */
	@Override
	public final synchronized void stopVoiceRecording() throws RemoteException {
		 final boolean isRecording = isRecording();
		if(isRecording) {
			if(chatController.stopRecording()) {
			    return;
			}
			Logger.warn(logTag ,"stopVoiceRecording stopResult %b",  false);
		}
		
		Logger.warn(logTag ,"stopVoiceRecording fail ,isRecording %b",  isRecording);
		notifier.onRecordingFinished(recordingSerial);
	}
	
	/**
	 * Kills the listener list, destroys the controller and releases the sound processor, then
	 * clears the static instance.
	 */
	public final void destroy() {
    	if(listenerList != null) {
    		listenerList.kill();
    	}
    	
    	if(chatController != null) {
    		chatController.destroy();
    	}
    	
    	if(soundTouch != null) {
    		soundTouch.release();
    	}
    	soundTouch = null;
    	instance = null;
    	Logger.debug(logTag, "ChatServiceStub destroy");
    }
}
