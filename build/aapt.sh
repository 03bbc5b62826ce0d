#!/bin/bash
# Unpacks every AAR dependency, puts its classes into target/classes and makes R and the resource apk.
set -e
T=$(realpath -m "${1:-target}"); mkdir -p $T/classes $T/generated-sources/r
S=(-S src/main/res); P=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -s "$j" ] && { unzip -qo "$j" -x "META-INF/*" -d $T/classes 2>/dev/null || [ $? -le 1 ]; }; done
  if [ -d "$d/res" ]; then
    # aapt reads no <id name=.../> tags, the form that newer libraries ship
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    S+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && P+=("$p")
done
# the project's own R packages: every `import X.R;` of the code
P+=($( (grep -rhoE '^import [a-zA-Z0-9_.]+\.R;' src/main/java stubs/src/main/java 2>/dev/null | sed -E 's/import (.*)\.R;/\1/'; grep -rhoE '\b[a-z][a-z0-9_]*(\.[a-z][a-z0-9_]*)+\.R\.(id|string|layout|drawable|color|style|styleable|attr|dimen|array|anim|raw|mipmap|xml)\b' src/main/java stubs/src/main/java | sed -E 's/\.R\.[a-z]+$//') | sort -u | grep -vx com.belvilor.newsteel))
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/classes/com/android/tools/test_config.properties
