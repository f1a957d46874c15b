#!/bin/bash
# Start command: builds the xlet jar, authors a minimal BD-J disc and plays it in libbluray's BD-J
# stack through the stand-in player (bdplayer.c), saving the screen as a PNG and all output in a log.
# Usage: bash stubs/player/run.sh [SECONDS] [KEY@MS ...]      (default 6 s; e.g. run.sh 8 ENTER@3000 UP@4000)
# Env: DISC_JAR (jar to put on the disc instead of the built one), LOADER_GRN (default src/main/disc/loader.grn
#      when it exists), XLET_CLASS, XLET_ARGS, DISC_FILES (see mkdisc.sh), OUT_DIR (default target/player).
# Output: OUT_DIR/screen.png, OUT_DIR/player.log.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$HERE/../.." && pwd)
# paths given in the environment are relative to the caller's folder
[ -z "${DISC_JAR:-}" ] || DISC_JAR=$(realpath -m "$DISC_JAR")
[ -z "${LOADER_GRN:-}" ] || LOADER_GRN=$(realpath -m "$LOADER_GRN")
[ -z "${OUT_DIR:-}" ] || OUT_DIR=$(realpath -m "$OUT_DIR")
[ -z "${DISC_FILES:-}" ] || export DISC_FILES=$(realpath -m "$DISC_FILES")
cd "$ROOT"
SECS=6
if [ $# -gt 0 ] && [[ $1 != *@* ]]; then SECS=$1; shift; fi
OUT=${OUT_DIR:-$ROOT/target/player}
mkdir -p "$OUT"
OUT=$(cd "$OUT" && pwd)
LOG=$OUT/player.log

main() {
  set -e
  # 1. the jar
  local jar=${DISC_JAR:-}
  if [ -z "$jar" ]; then
    jar=$(ls target/*.jar 2>/dev/null | grep -v -e '-sources' -e '-javadoc' -e '/original-' | head -1 || true)
    if [ -z "$jar" ] || [ -n "$(find src pom.xml -newer "$jar" -print -quit 2>/dev/null)" ]; then
      echo "run: building jar (mvn -B -q -DskipTests package)"
      mvn -B -q -DskipTests package
      jar=$(ls target/*.jar | grep -v -e '-sources' -e '-javadoc' -e '/original-' | head -1)
    fi
  fi
  [ -f "$jar" ] || { echo "run: no jar ($jar)"; return 1; }
  echo "run: jar $jar"

  # 2. the player
  local player=$OUT/bdplayer
  if [ ! -x "$player" ] || [ "$HERE/bdplayer.c" -nt "$player" ]; then
    echo "run: compiling $player"
    gcc -O2 -o "$player" "$HERE/bdplayer.c" $(pkg-config --cflags --libs libbluray) -lpthread
  fi

  # 3. the disc
  local loader=
  if [ -n "${LOADER_GRN+x}" ]; then loader=$LOADER_GRN; elif [ -f src/main/disc/loader.grn ]; then loader=src/main/disc/loader.grn; fi
  bash "$HERE/mkdisc.sh" "$OUT/disc" "$jar" ${loader:+"$loader"}

  # 4. fresh libbluray folders (stale caches would keep old jars and state)
  rm -rf "$OUT/persistent" "$OUT/cache" "$OUT/tmp"
  mkdir -p "$OUT/persistent" "$OUT/cache" "$OUT/tmp"
  export LIBBLURAY_PERSISTENT_ROOT=$OUT/persistent/ LIBBLURAY_CACHE_ROOT=$OUT/cache/
  export JAVA_TOOL_OPTIONS="${JAVA_TOOL_OPTIONS:+$JAVA_TOOL_OPTIONS }-Djava.io.tmpdir=$OUT/tmp"
  export BD_DEBUG_MASK=${BD_DEBUG_MASK:-0x2840}
  # libbluray's BD-J needs OpenJDK 17 (a newer JDK such as Temurin 25 fails); prefer it when present
  local jdk
  jdk=$(ls -d /usr/lib/jvm/java-17-openjdk-* 2>/dev/null | head -1 || true)
  [ -z "$jdk" ] || export JAVA_HOME=$jdk

  # 5. play
  rm -f "$OUT/screen.png"
  echo "run: playing $OUT/disc for $SECS s, keys: ${*:-none}"
  cd "$OUT"   # keep the repo folder off the JVM's view
  timeout -k 5 $((${SECS%.*} + 60)) "$player" "$OUT/disc" "$SECS" "$OUT/screen.png" "$@"
}

set +e
main "$@" 2>&1 | tee "$LOG"
rc=${PIPESTATUS[0]}
echo "run: exit $rc; screen $OUT/screen.png, log $LOG" | tee -a "$LOG"
exit "$rc"
