#!/usr/bin/env bash
# Run by Maven before compiling (pom.xml): unpacks the AARs that Maven copied into target/aar and
# puts their classes on the class paths (the test AARs' in target/aar/test-classes, which surefire
# adds), gathers the assets with Debian's PocketSphinx model as en-us-ptm, and has Debian's aapt
# compile the resources into R and the apk that Robolectric reads.
set -euo pipefail
target=$1
res=()
pkgs=()
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    case $aar in
        */test/*) unzip -qo "$dir/classes.jar" -d "$target/aar/test-classes" ;;
        *) unzip -qo "$dir/classes.jar" -d "$target/classes" ;;
    esac
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p "$target/assets" "$target/generated-sources/r"
cp -r src/main/assets/. "$target/assets"
cp -r /usr/share/pocketsphinx/model/en-us/en-us/. "$target/assets/en-us-ptm"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A "$target/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --custom-package com.brabezo.phonics.o2ophonics \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.apk"
