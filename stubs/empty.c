/*
 * Stand-in for the camera maker's prebuilt ffmpeg libraries (avutil-54 ... avdevice-56), which
 * can't be had here. Ipcameral only loads them before libmainvideo; nothing is called in them,
 * so each is built from this empty file.
 */
typedef int stand_in_has_no_symbols;
