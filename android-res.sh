#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin). "main": unpacks the app's AARs from target/aar/main, puts their
# classes into target/classes and makes every R with Debian's aapt into target/generated-sources/r,
# with the linked resources in target/resources.ap_ for Robolectric. "test": puts the classes of the
# test AARs (target/aar/test) into target/test-classes.
set -eu
cd "$(dirname "$0")"
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: folder of AARs, $2: folder their classes go to
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=target/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        # aapt 1 wants <item type="id" name="x"/> where newer AARs write <id name="x"/>.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*/values*' \
                -exec sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
        fi
    done
}

if [ "${1:-main}" = test ]; then
    unpack target/aar/test target/test-classes
    exit 0
fi

unpack target/aar/main target/classes
res=() packages=()
for aar in target/aar/main/*.aar; do
    dir=target/aar/unpacked/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
