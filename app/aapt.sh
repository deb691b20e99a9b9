#!/usr/bin/env bash
# Compiles the app's resources and those of every AAR (unpacked by libs/) with Debian's aapt: R classes
# of the app and of each library, the resource package, and the test config that points Robolectric at it.
# aapt 10 knows the API 29 framework only, so the libraries' resources are rewritten in a staged copy.
set -e
t=$1; aars=$2
stage=$t/aar-res; rm -rf "$stage" "$t/generated-sources/r"; mkdir -p "$stage" "$t/generated-sources/r"
args=(-S src/main/res); pkgs=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] || continue
  n=$(basename "$d"); cp -r "$d/res" "$stage/$n"; r=$stage/$n
  find "$r" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
  args+=(-S "$r")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# Inlines material's <macro> values where they are used, and rewrites what aapt 10 rejects.
macros=$(cat "$stage"/*/values/values.xml | perl -ne 'print "$1\t$2\n" if /<macro name="(\w+)">([^<]*)<\/macro>/')
MACROS=$macros find "$stage" -name '*.xml' -exec perl -0pi -e '
  BEGIN { %m = map { split /\t/ } split /\n/, $ENV{MACROS} }
  s/\@macro\/(\w+)/$m{$1}/g; s/\s*<macro name=.*?<\/macro>//g;
  s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
  s/<id name=/<item type="id" name=/g; s/<dimen (name="\w+">[\d.]+%)<\/dimen>/<item type="dimen" $1<\/item>/g;
  s/<attr format="[^"]*" (name="android:\w+")/<attr $1/g;
  s/="\@id\//="\@+id\//g if $ARGV !~ m{/values};' {} +
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.appsalon\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
