/* bdplayer: stands in for a Blu-ray player's front end (libbluray does the real BD-J work).
 * Opens a disc folder, plays it, sends keys at given times, saves the IG overlay as a PNG.
 * Usage: bdplayer DISC_DIR SECONDS OUT_PNG [KEY@MS ...]
 *   KEY: ENTER UP DOWN LEFT RIGHT RED GREEN YELLOW BLUE 0-9, or a BD_VK number; MS: ms since start.
 * Build: gcc -O2 -o bdplayer bdplayer.c $(pkg-config --cflags --libs libbluray) -lpthread
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <time.h>
#include <unistd.h>
#include <pthread.h>
#include <libbluray/bluray.h>
#include <libbluray/overlay.h>
#include <libbluray/keys.h>

#define W 1920
#define H 1080

static BD_ARGB_BUFFER argb;
static pthread_mutex_t mtx = PTHREAD_MUTEX_INITIALIZER;
static int flushes;

static void ov_lock(BD_ARGB_BUFFER *b) { (void)b; pthread_mutex_lock(&mtx); }
static void ov_unlock(BD_ARGB_BUFFER *b) { (void)b; pthread_mutex_unlock(&mtx); }

static void ov_cb(void *h, const BD_ARGB_OVERLAY *ov)
{
    (void)h;
    if (!ov || ov->plane != BD_OVERLAY_IG) return;
    if (ov->cmd == BD_ARGB_OVERLAY_INIT)
        fprintf(stderr, "player: overlay init %ux%u\n", ov->w, ov->h);
    else if (ov->cmd == BD_ARGB_OVERLAY_CLOSE)
        fprintf(stderr, "player: overlay close\n");
    else if (ov->cmd == BD_ARGB_OVERLAY_FLUSH && flushes++ == 0)
        fprintf(stderr, "player: first overlay flush\n");
}

static long now_ms(void)
{
    static struct timespec t0;
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    if (!t0.tv_sec && !t0.tv_nsec) t0 = t;
    return (t.tv_sec - t0.tv_sec) * 1000 + (t.tv_nsec - t0.tv_nsec) / 1000000;
}

/* --- minimal PNG writer: RGBA 8-bit, zlib stream of stored (uncompressed) deflate blocks --- */
static uint32_t crc_tab[256];
static uint32_t crc32_upd(uint32_t c, const uint8_t *p, size_t n)
{
    if (!crc_tab[1])
        for (uint32_t i = 0; i < 256; i++) {
            uint32_t v = i;
            for (int k = 0; k < 8; k++) v = (v & 1) ? 0xEDB88320u ^ (v >> 1) : v >> 1;
            crc_tab[i] = v;
        }
    c = ~c;
    while (n--) c = crc_tab[(c ^ *p++) & 0xff] ^ (c >> 8);
    return ~c;
}
static void put32(uint8_t *p, uint32_t v) { p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v; }
static void chunk(FILE *f, const char *type, const uint8_t *data, uint32_t len)
{
    uint8_t b[4];
    put32(b, len); fwrite(b, 1, 4, f);
    fwrite(type, 1, 4, f); fwrite(data, 1, len, f);
    put32(b, crc32_upd(crc32_upd(0, (const uint8_t *)type, 4), data, len)); fwrite(b, 1, 4, f);
}
static int write_png(const char *path, const uint32_t *px)
{
    size_t raw_len = (size_t)H * (1 + W * 4), nblk = (raw_len + 65534) / 65535;
    uint8_t *raw = malloc(raw_len), *z = malloc(raw_len + nblk * 5 + 6), *q = z;
    uint32_t a = 1, b = 0;
    if (!raw || !z) return -1;
    for (int y = 0; y < H; y++) {
        uint8_t *r = raw + (size_t)y * (1 + W * 4);
        *r++ = 0; /* filter: none */
        for (int x = 0; x < W; x++) {
            uint32_t v = px[(size_t)y * W + x];
            *r++ = v >> 16; *r++ = v >> 8; *r++ = v; *r++ = v >> 24;
        }
    }
    *q++ = 0x78; *q++ = 0x01;
    for (size_t off = 0; off < raw_len; off += 65535) {
        uint16_t n = raw_len - off > 65535 ? 65535 : raw_len - off;
        *q++ = off + n >= raw_len; /* BFINAL on the last block, BTYPE 00 */
        *q++ = n; *q++ = n >> 8; *q++ = ~n; *q++ = (uint16_t)~n >> 8;
        memcpy(q, raw + off, n); q += n;
    }
    for (size_t i = 0; i < raw_len; i++) { a = (a + raw[i]) % 65521; b = (b + a) % 65521; }
    put32(q, (b << 16) | a); q += 4;
    FILE *f = fopen(path, "wb");
    if (!f) { free(raw); free(z); return -1; }
    uint8_t ihdr[13] = {0};
    put32(ihdr, W); put32(ihdr + 4, H); ihdr[8] = 8; ihdr[9] = 6;
    fwrite("\x89PNG\r\n\x1a\n", 1, 8, f);
    chunk(f, "IHDR", ihdr, 13);
    chunk(f, "IDAT", z, q - z);
    chunk(f, "IEND", NULL, 0);
    free(raw); free(z);
    return fclose(f);
}

/* --- keys --- */
static const struct { const char *name; unsigned code; } names[] = {
    {"ENTER", BD_VK_ENTER}, {"UP", BD_VK_UP}, {"DOWN", BD_VK_DOWN}, {"LEFT", BD_VK_LEFT},
    {"RIGHT", BD_VK_RIGHT}, {"RED", 403}, {"GREEN", 404}, {"YELLOW", 405}, {"BLUE", 406},
};
static int key_code(const char *s, unsigned *code)
{
    for (size_t i = 0; i < sizeof names / sizeof names[0]; i++)
        if (!strcasecmp(s, names[i].name)) { *code = names[i].code; return 0; }
    char *end;
    unsigned long v = strtoul(s, &end, 0);
    if (!*s || *end) return -1;
    *code = v; /* "0".."9" are BD_VK_0..9; other numbers are taken as BD_VK codes */
    return 0;
}

static void poll_events(BLURAY *bd)
{
    BD_EVENT ev;
    while (bd_get_event(bd, &ev) && ev.event != BD_EVENT_NONE)
        if (ev.event == BD_EVENT_ERROR || ev.event == BD_EVENT_TITLE || ev.event == BD_EVENT_END_OF_TITLE)
            fprintf(stderr, "player: event %u param %u at %ld ms\n", ev.event, ev.param, now_ms());
}

int main(int argc, char **argv)
{
    if (argc < 4) {
        fprintf(stderr, "usage: %s DISC_DIR SECONDS OUT_PNG [KEY@MS ...]\n", argv[0]);
        return 2;
    }
    int nkeys = argc - 4;
    unsigned *codes = calloc(nkeys + 1, sizeof *codes);
    long *at = calloc(nkeys + 1, sizeof *at);
    char **kname = argv + 4;
    int *sent = calloc(nkeys + 1, sizeof *sent);
    for (int i = 0; i < nkeys; i++) {
        char buf[64], *p;
        snprintf(buf, sizeof buf, "%s", kname[i]);
        if (!(p = strchr(buf, '@')) || (*p = 0, key_code(buf, &codes[i])) || !*(p + 1)) {
            fprintf(stderr, "player: bad key '%s' (want KEY@MS)\n", kname[i]);
            return 2;
        }
        at[i] = atol(p + 1);
    }
    long run_ms = (long)(atof(argv[2]) * 1000);

    setenv("BD_DEBUG_MASK", "0x2840", 0); /* 0x2000: xlet System.out shows */
    now_ms();
    fprintf(stderr, "player: open %s\n", argv[1]);
    BLURAY *bd = bd_open(argv[1], NULL);
    if (!bd) { fprintf(stderr, "player: bd_open failed\n"); return 1; }

    argb.buf[BD_OVERLAY_IG] = calloc((size_t)W * H, 4);
    argb.width = W; argb.height = H;
    argb.lock = ov_lock; argb.unlock = ov_unlock;
    bd_register_argb_overlay_proc(bd, NULL, ov_cb, &argb);
    bd_get_event(bd, NULL);

    if (!bd_play(bd)) { fprintf(stderr, "player: bd_play failed\n"); bd_close(bd); return 1; }
    fprintf(stderr, "player: playing at %ld ms\n", now_ms());

    while (now_ms() < run_ms) {
        poll_events(bd);
        for (int i = 0; i < nkeys; i++)
            if (!sent[i] && now_ms() >= at[i]) {
                int r = bd_user_input(bd, -1, codes[i]);
                sent[i] = 1;
                fprintf(stderr, "player: key %s (BD_VK %u) at %ld ms -> %d\n",
                        strtok(kname[i], "@"), codes[i], now_ms(), r);
            }
        usleep(20000);
    }

    pthread_mutex_lock(&mtx);
    int rc = write_png(argv[3], argb.buf[BD_OVERLAY_IG]);
    pthread_mutex_unlock(&mtx);
    fprintf(stderr, rc ? "player: could not write %s\n" : "player: wrote %s (%d flushes)\n", argv[3], flushes);

    fprintf(stderr, "player: stop BD-J at %ld ms\n", now_ms());
    bd_stop_bdj(bd);
    for (int i = 0; i < 25; i++) { poll_events(bd); usleep(20000); }
    bd_close(bd);
    fprintf(stderr, "player: closed at %ld ms\n", now_ms());
    return rc ? 1 : 0;
}
