/*
 * Lazily created singleton that starts native audio-energy monitoring. Its listener receives an id
 * and a level, and the object keeps the returned handle so that release can destroy it once.
 */
package com.drabefen.nativeapi.interfaces;

public class AudioEnergy {
    private int objId = 0;
    private static AudioEnergy instance;

    public interface AudioEnergyNofity{
        void energyListener(long id, int level);
    }

    public static AudioEnergy getInstance() {
        if (instance == null) {
            instance = new AudioEnergy();
        }
        return instance;
    }

    public native void setEnergyInterval(int interval);
    public native void setCallbackInterval(int v);
    public native void setInfluenceValue(int influence);
    public native void setEffectiveValue(int effective);
    
    public native boolean isStart();
    public native int startAudioEnergy(AudioEnergyNofity nofity);
    public void startAudioEnerge(AudioEnergyNofity nofity) {
        // Whatever the native call returns is stored as is. A result of 0 makes a later release do
        // nothing.
        objId = startAudioEnergy(nofity);
    }
    public native void stopAudioEnergy();
    public native void destroy(int id);

    public void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }
}
