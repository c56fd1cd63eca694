#!/usr/bin/env bash
# scripts/jni-standins.sh <target dir> <basedir> <java.home>   (Maven: generate-resources)
# Builds each stubs/native/<name>.c into target/native/lib<name>.so (and under each name on its
# "Also built as:" line), found through java.library.path. ROOM_EVENTS_FILE is what the rooms' chairs prepared.
set -euo pipefail; T=$1; B=$2; J=$3; mkdir -p "$T/native"
for c in "$B"/stubs/native/*.c; do
  for n in $(basename "$c" .c) $(sed -n 's/.*Also built as://p' "$c"); do
    gcc -shared -fPIC -O2 -Wall -I"$J/include" -I"$J/include/linux" -DROOM_EVENTS_FILE="\"$B/stubs/native/room-events.txt\"" \
      -o "$T/native/lib$n.so" "$c" -lpthread
  done
done
