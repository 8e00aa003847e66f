#!/usr/bin/env bash
# Builds the app and runs its tests: ./build.sh [maven goals and flags; default: test]
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  SUDO=$([ "$(id -u)" = 0 ] || echo sudo)
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq aapt android-framework-res unzip
fi
# build/deps.txt: group:artifact:version[:type[:scope]] a line
mkdir -p target
awk -F: 'NF { printf "<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>", $1, $2, $3
  if ($4 != "") printf "<type>%s</type>", $4
  if ($5 != "") printf "<scope>%s</scope>", $5
  print "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>" }' \
  build/deps.txt > target/deps.xml
sed -e '/<!--DEPS-->/{r target/deps.xml' -e 'd}' pom.xml > .pom.xml
exec mvn -B -f .pom.xml "${@:-test}"
