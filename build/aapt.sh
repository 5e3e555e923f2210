#!/usr/bin/env bash
# Unpacks the .aar libraries that Maven copied to target/aars (their classes into target/classes,
# the test ones into target/test-classes) and makes R.java and the resource apk with Debian's aapt.
set -e
cd target
mkdir -p aar classes test-classes generated-sources/aapt aapt
res=(-S ../src/main/res)
packages=()
for kind in main test; do
    into=classes
    [ "$kind" = test ] && into=test-classes
    for aar in aars/$kind/*.aar; do
        dir=aar/$(basename "$aar" .aar)
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$into"
        done
        if [ "$kind" = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J generated-sources/aapt -M ../src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F aapt/resources.ap_
