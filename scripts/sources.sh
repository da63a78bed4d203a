#!/usr/bin/env bash
# Links the files named in build-sources.txt (paths under src/main/java, files or folders) into
# target/build-src, the source root that javac and kotlinc compile.
set -euo pipefail
BASE=${1:-.}; OUT=${2:-$BASE/target}
SRC=$(cd "$BASE/src/main/java" && pwd); DEST=$OUT/build-src
rm -rf "$DEST"; mkdir -p "$DEST"
grep -v '^\s*\(#\|$\)' "$BASE/build-sources.txt" | while read -r entry; do
  [ -e "$SRC/$entry" ] || { echo "sources.sh: $entry is missing" >&2; exit 1; }
  (cd "$SRC" && find "$entry" -type f \( -name '*.java' -o -name '*.kt' \)) | while read -r f; do
    mkdir -p "$DEST/$(dirname "$f")"; ln -sf "$SRC/$f" "$DEST/$f"
  done
done
