#!/usr/bin/env bash
# Run by pom.xml before compiling: unpacks each AAR in target/aar into a folder of its own, puts its
# classes in target/classes, and has aapt make R and target/resources.ap_ from all resources.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes generated-sources/r
res=; pkgs=
for a in aar/*.aar; do
  d=${a%.aar}
  python3 -m zipfile -e "$a" "$d"
  [ ! -f "$d/classes.jar" ] || python3 -m zipfile -e "$d/classes.jar" classes
  [ ! -d "$d/res" ] || res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_ --extra-packages "${pkgs#:}"
