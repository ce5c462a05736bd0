#!/bin/sh
# Builds the stand-in for the camera library's native part into $1, with JNI headers from the
# JDK at $2: libmainvideo, and an empty library under each ffmpeg name Ipcameral loads.
set -e
out=$1
jdk=$2
dir=$(dirname "$0")
mkdir -p "$out"
for lib in avutil-54 swresample-1 avcodec-56 avformat-56 swscale-3 postproc-53 avfilter-5 avdevice-56; do
	gcc -shared -fPIC -o "$out/lib$lib.so" "$dir/empty.c"
done
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libmainvideo.so" "$dir/mainvideo.c" -lpthread
