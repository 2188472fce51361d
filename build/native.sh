#!/usr/bin/env bash
# Builds each C stand-in stubs/native/NAME.c into target/native/libNAME.so (JNA and JNI load them from
# there: surefire sets jna.library.path and java.library.path).
set -euo pipefail
out=target/native; mkdir -p $out
jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  n=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$out/lib$n.so" "$c" -lpthread
done
