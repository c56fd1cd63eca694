/* Stand-in for the C++ runtime library libstlport_shared.so that ApplicationData.onCreate loads:
   the real one is part of the native engine's build; this empty library only lets the load succeed. */
