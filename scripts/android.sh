#!/usr/bin/env bash
# Makes what Maven can't for an Android app: puts each AAR's classes on the class paths (main ones into
# target/classes, test-only ones into target/test-classes) and runs Debian's aapt on the app's resources and the
# AARs' ones, giving R.java (target/generated-sources/r) and the resource apk that Robolectric reads. Last it makes
# the backend stand-in's TLS key for the app's hosts (target/backend-tls.p12) and a trust store holding its
# certificate (target/backend-trust.p12), which the test JVM trusts.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
for a in "$t"/aars/all/*.aar; do
    n=$(basename "$a" .aar)
    mkdir -p "$t/aar/$n"
    unzip -q -o "$a" -d "$t/aar/$n"
    if [ -f "$t/aars/main/$n.aar" ]; then out=$t/classes; else out=$t/test-classes; fi
    [ -f "$t/aar/$n/classes.jar" ] && unzip -q -o "$t/aar/$n/classes.jar" -d "$out" -x 'META-INF/*'
    if [ -f "$t/aars/main/$n.aar" ] && [ -n "$(ls -A "$t/aar/$n/res" 2>/dev/null)" ]; then
        res+=(-S "$t/aar/$n/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/aar/$n/AndroidManifest.xml" | head -1)")
    fi
done
printf '%s\n' "${res[@]}" | grep -v '^-S$' > "$t/aar-res.txt"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_"
echo "android_resource_apk=$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
rm -f "$t/backend-tls.p12" "$t/backend-trust.p12" "$t/backend.crt"
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=dialer.example \
    -ext SAN=dns:dialer.example,dns:api.dialer.example,dns:api.example,dns:service.example,dns:feedback.example,dns:pay-api.example \
    -storetype PKCS12 -keystore "$t/backend-tls.p12" -storepass changeit
keytool -exportcert -alias backend -storetype PKCS12 -keystore "$t/backend-tls.p12" -storepass changeit -file "$t/backend.crt"
keytool -importcert -noprompt -alias backend -file "$t/backend.crt" -storetype PKCS12 -keystore "$t/backend-trust.p12" \
    -storepass changeit
