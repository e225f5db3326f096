#!/usr/bin/env bash
# Android side of the Maven build (run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin has copied every AAR into target/aars/<artifact>/):
#  - unzips each AAR, puts its classes.jar and libs/*.jar into target/classes, so that javac and
#    the Robolectric tests see them;
#  - edits the three things in the AARs' res/values* that Debian's aapt 1 rejects;
#  - runs aapt once over the app's res and every AAR's res: R.java (constant ids) for the app and
#    each library package, and target/resources.ap_;
#  - writes the test config that points Robolectric at the manifest and the resource package.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/classes" "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/aar-x" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
for dir in "$T"/aars/*/; do
    [ -d "$dir" ] || continue
    name=$(basename "$dir")
    aar=$(ls "$dir"*.aar 2>/dev/null | head -1)
    [ -n "$aar" ] || continue
    x="$T/aar-x/$name"
    mkdir -p "$x"
    unzip -qo "$aar" -d "$x"
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$T/classes"
    done
    if [ -d "$x/res" ]; then
        find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
            -e 's/<attr format="[^"]*" name="android:\([^"]*\)"/<attr name="android:\1"/g' \
            -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
            -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
        res_args+=(-S "$x/res")
    fi
    if [ -s "$x/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
done

rm -rf "$T/classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${res_args[@]}" -J "$T/generated-sources/r" ${extra:+--extra-packages "$extra"} \
    -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
EOF
