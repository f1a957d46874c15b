#!/bin/bash
# Stand-in script authoring a minimal BD-J disc (index.bdmv, one BDJO, one jar) for the libbluray test player.
# Usage: mkdisc.sh DISC_DIR JAR [LOADER_GRN]
# Env: XLET_CLASS (initial class), XLET_ARGS (space separated xlet parameters, default "-D_OUT -D"),
#      DISC_FILES (a folder whose files are copied into BDMV/JAR/04000/).
# Byte layouts: the comments beside index_bdmv, app_table and bdjo below (all big-endian).
set -euo pipefail
[ $# -ge 2 ] || { echo "usage: $0 DISC_DIR JAR [LOADER_GRN]" >&2; exit 2; }
DISC=$1; JAR=$2; LOADER=${3:-}
CLASS=${XLET_CLASS:-com.mx.cyridor.GrinXML.GenericXlet}
read -r -a PARAMS <<< "${XLET_ARGS--D_OUT -D}"
JARNAME=00000

u8()  { printf "\\x$(printf %02x $(( $1 & 255 )))"; }
u16() { u8 $(( $1 >> 8 )); u8 "$1"; }
u32() { u16 $(( $1 >> 16 )); u16 $(( $1 & 65535 )); }
zeros() { local i; for ((i = 0; i < $1; i++)); do u8 0; done; }
# BDJO string: u8 length + bytes, one pad byte when the length is even
str() { u8 ${#1}; printf '%s' "$1"; (( ${#1} % 2 )) || u8 0; }

index_bdmv() {
  printf 'INDX0200'; u32 78; u32 0; zeros 24
  u32 34; u8 0; u8 0x61; zeros 32                            # AppInfo
  u32 38                                                     # Indexes
  u32 0x80000000; u16 0xC000; printf '%s' "$JARNAME"; u8 0  # first playback
  u32 0x80000000; u16 0xC000; printf '%s' "$JARNAME"; u8 0  # top menu
  u16 1; u32 0x80000000; u16 0xC000; printf '%s' "$JARNAME"; u8 0  # title 1
}

params() { local p; for p in "${PARAMS[@]}"; do u8 ${#p}; printf '%s' "$p"; done; }

app_table() {
  u8 1; u8 0                                        # one app
  u8 1; u8 0x10; u32 1; u16 0x4000; zeros 10        # autostart, BD-J, org 1, app 0x4000
  u16 0x1000; u16 1; u8 1; u8 0; u8 0; u8 0         # one profile
  u8 1; u8 0xF0; u16 0                              # priority, binding/visibility, no names
  str ""; u16 0; str "$JARNAME"; str ""; str "$CLASS"
  local n; n=$(params | wc -c)
  u8 "$n"; params; (( n % 2 )) || u8 0
}

bdjo() {
  printf 'BDJO0200'; zeros 40
  u32 10; printf '*****'; u8 0x10; zeros 4                         # TerminalInfo
  u32 14; u8 1; u8 0; u8 1; printf '%s' "$JARNAME"; printf '*.*'; zeros 3   # AppCacheInfo
  u32 4; u32 0x00100000                                             # accessible playlists
  u32 "$(app_table | wc -c)"; app_table                             # app management table
  u32 0                                                             # key interest table
  u16 1; printf '.'                                                 # file access info
}

rm -rf "$DISC/BDMV"
mkdir -p "$DISC/BDMV/BDJO" "$DISC/BDMV/JAR"
index_bdmv > "$DISC/BDMV/index.bdmv"
bdjo > "$DISC/BDMV/BDJO/00000.bdjo"
cp "$JAR" "$DISC/BDMV/JAR/$JARNAME.jar"
if [ -n "$LOADER" ]; then
  mkdir -p "$DISC/BDMV/JAR/04000"
  cp "$LOADER" "$DISC/BDMV/JAR/04000/loader.grn"
fi
if [ -n "${DISC_FILES:-}" ]; then
  mkdir -p "$DISC/BDMV/JAR/04000"
  cp -r "$DISC_FILES/." "$DISC/BDMV/JAR/04000/"
fi
echo "mkdisc: $DISC (class $CLASS, args: ${PARAMS[*]:-none})" >&2
