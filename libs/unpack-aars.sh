#!/usr/bin/env bash
# Unpacks every AAR of target/aars into target/aar/<name>/ and puts its classes into target/classes.
set -e
t=$1
rm -rf "$t/aar"
for f in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$f" .aar)"
  mkdir -p "$d"
  unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$t/classes"; fi
  done
done
