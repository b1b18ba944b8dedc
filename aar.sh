#!/bin/sh
# Unpacks the AARs given as arguments (classes into target/classes) and makes R and
# target/r.apk from src/main/res and their resources with Debian's aapt.
set -e
mkdir -p target/classes target/r target/aar
res="-S src/main/res"
pkgs=""
for aar in "$@"; do
  dir=target/aar/$(basename "$aar" .aar)
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects <id name=...>
    find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $dir/res"
  fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt p -fm --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F target/r.apk -J target/r $res --extra-packages "${pkgs#:}"
