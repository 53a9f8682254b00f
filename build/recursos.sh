#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aars, target/aars-test), puts their classes where javac
# and surefire see them, and builds the app's resources and R classes with aapt2.
# Usage: recursos.sh <target dir> <framework-res.apk>
set -euo pipefail
T=$1
FW=$2
B=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/aapt/lib" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

desempacar() { # <aar> <classes dir>
    local d=$1.d
    [ -d "$d" ] || unzip -q -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qq -o "$j" -d "$2"
    done
    return 0
}

librerias=()
paquetes=()
for aar in "$T"/aars/*.aar; do
    desempacar "$aar" "$T/classes"
    d=$aar.d
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        zip=$T/aapt/lib/$(basename "$aar" .aar).zip
        [ -f "$zip" ] || aapt2 compile -o "$zip" --dir "$d/res"
        librerias+=(-R "$zip")
        paquete=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        # androidx.cardview's R is given in src/main/java with fixed ids (build/cardview-ids.txt)
        [ "$paquete" = androidx.cardview ] || paquetes+=("$paquete")
    fi
done
for aar in "$T"/aars-test/*.aar; do
    [ -f "$aar" ] && desempacar "$aar" "$T/test-classes"
done

rm -f "$T/aapt/app.zip"
aapt2 compile -o "$T/aapt/app.zip" --dir "$B/src/main/res"
activos=()
[ -d "$B/src/main/assets" ] && activos=(-A "$B/src/main/assets")
aapt2 link -I "$FW" --manifest "$B/src/main/AndroidManifest.xml" \
    --auto-add-overlay --no-version-vectors --stable-ids "$B/build/cardview-ids.txt" \
    --custom-package com.syrozo.chetumal.cheveorder \
    --extra-packages "$(IFS=:; echo "${paquetes[*]}")" \
    "${activos[@]}" --java "$T/generated-sources/r" -o "$T/resources.ap_" \
    "${librerias[@]}" -R "$T/aapt/app.zip"
