#!/usr/bin/env bash
# scripts/jni-standins.sh <target dir> <basedir> <java.home>   (Maven: generate-resources)
# Builds each stubs/native/<name>.c into target/native/lib<name>.so, found through java.library.path.
set -euo pipefail; T=$1; B=$2; J=$3; mkdir -p "$T/native"
for c in "$B"/stubs/native/*.c; do
  gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" -o "$T/native/lib$(basename "$c" .c).so" "$c"
done
