#!/usr/bin/env bash
# Run by Maven at generate-sources with the target folder. Maven puts no AAR on a class path, so
# this unpacks the classes of the AARs that copy-dependencies left in target/aar/main into
# target/classes (the test-only ones in target/aar/test into target/test-classes), then links
# src/main/res with the AARs' resources through Debian's aapt: R classes into
# target/generated-sources/aapt, the resource table into target/android/resources.ap_.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/test-classes" "$target/android/assets" "$target/generated-sources/aapt"
res=()
packages=()
for aar in "$target"/aar/main/*.aar; do
    dir="$target/aar/unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 takes no <id name="x"/> shorthand in values.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aar/test/*.aar; do
    if [ ! -f "$target/aar/main/$(basename "$aar")" ]; then
        unzip -p "$aar" classes.jar > "$target/aar/test-classes.jar"
        unzip -qo "$target/aar/test-classes.jar" -x 'META-INF/*' -d "$target/test-classes"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/aapt" -F "$target/android/resources.ap_"
