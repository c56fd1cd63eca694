/* Stand-in for the C++ runtime library libstlport_shared.so that ApplicationData.onCreate loads, and
   for the meeting engine's other libraries that MeetingCore.init loads beside libframecore.so
   (framecore.c holds all the engine's JNI functions): empty libraries that only let the loads succeed.
   Also built as: avdevice avnet filemanager filemp fmclientcommon gnustl_shared RealAudio vcodecwrapper vncmp wmultiwhiteboard audio_processing net32 h264enc ffdec vp8codecplus onlinemanager
*/
