#!/usr/bin/env bash
# Builds the Android side that Maven can't: runs from the project's root in generate-sources,
# after maven-dependency-plugin copied every AAR into target/aar/.
#  - aapt (v1) makes R.java (target/generated-sources/r) and the resource table (target/resources.ap_)
#    from src/main/res and the AARs' res, against Debian's framework-res.apk ($1);
#  - the AARs' classes.jar are unpacked into target/classes, where javac and the tests find them;
#  - Robolectric's test_config.properties points it at the manifest, the resource table and the assets.
set -euo pipefail
framework=$1
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r

res=() pkgs=()
for file in $t/aar/*.aar; do
    aar=${file%.aar}
    if [ ! -d "$aar" ]; then
        unzip -qo "$file" -d "$aar"
        [ ! -f "$aar/classes.jar" ] || unzip -qqo "$aar/classes.jar" -x 'META-INF/*' -d $t/classes
        # aapt v1 wants <item type="id"> where newer libraries write <id>
        [ ! -d "$aar/res" ] || find "$aar/res" -name 'values*.xml' \
            -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    [ -d "$aar/res" ] || continue
    res+=(-S "$aar/res")
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    # androidx.recyclerview's R ships with the sources
    [ "$pkg" = androidx.recyclerview ] || pkgs+=("$pkg")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.jalvira.carreras
PROPS
