#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar: their classes onto target/classes, their res/
# to aapt, which builds R for the app and each library package and target/resources.ap_ for
# Robolectric. Then compiles the native library stand-in that ActivityOverloadEyes loads.
set -e
cd target
rm -rf aar-x && mkdir -p aar-x classes generated-sources/r native
res=""
pkgs=""
for a in aar/*.aar; do
    d="aar-x/$(basename "$a" .aar)"
    mkdir -p "$d" && (cd "$d" && jar xf "../../$a")
    if [ -f "$d/classes.jar" ]; then (cd classes && jar xf "../$d/classes.jar"); fi
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        pkgs="$pkgs:$p"
    fi
done
rm -rf classes/META-INF
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "${pkgs#:}" -F resources.ap_
gcc -shared -fPIC -o native/libNativeImageProcessor.so ../stubs/NativeImageProcessor.c
