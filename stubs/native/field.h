/* The field of a reader stand-in's port, shared by rfid.c and fixreader.c: the tags that the reader sees. */
/*
 * A field lists one tag a line, "EPC [TID [USER]]" in hex; each column is that memory bank of the
 * tag from word 0 ("-" for an empty TID before a USER). A port path's file holds its field, so a test that writes the file puts tags in
 * the field, and a write to a tag's memory is written back to the file.
 */
#include <stdio.h>
#include <string.h>

#define FIELD_TAGS 64
#define FIELD_BYTES 256

enum { BANK_RESERVED, BANK_EPC, BANK_TID, BANK_USER };

typedef struct { unsigned char mem[4][FIELD_BYTES]; int len[4]; } field_tag;

static int unhex(const char *s, unsigned char *out, int max) {
    int n = 0;
    while (s[0] && s[1] && n < max) {
        unsigned int b;
        if (sscanf(s, "%2x", &b) != 1) break;
        out[n++] = (unsigned char) b;
        s += 2;
    }
    return n;
}

static void hex(const unsigned char *b, int n, char *out) {
    for (int i = 0; i < n; i++) sprintf(out + 2 * i, "%02X", b[i]);
    out[2 * n] = 0;
}

/* Reads the tags listed in f into tags (to its end, or to an empty line if blank_ends); returns how many. */
static int field_read(FILE *f, field_tag *tags, int blank_ends) {
    char line[1600], col[3][520];
    int n = 0;
    while (n < FIELD_TAGS && fgets(line, sizeof line, f)) {
        if (blank_ends && (line[0] == '\n' || line[0] == '\r')) break;
        col[1][0] = col[2][0] = 0;
        if (sscanf(line, "%519s %519s %519s", col[0], col[1], col[2]) < 1) continue;
        memset(&tags[n], 0, sizeof tags[n]);
        for (int b = 0; b < 3; b++) tags[n].len[BANK_EPC + b] = unhex(col[b], tags[n].mem[BANK_EPC + b], FIELD_BYTES);
        if (tags[n].len[BANK_EPC] > 0) n++;
    }
    return n;
}

/* Writes n tags back to the field file at path, in the form field_read reads. */
static int field_write(const char *path, const field_tag *tags, int n) {
    FILE *f = fopen(path, "w");
    if (!f) return -1;
    char col[2 * FIELD_BYTES + 1];
    for (int i = 0; i < n; i++) {
        int last = tags[i].len[BANK_USER] ? BANK_USER : tags[i].len[BANK_TID] ? BANK_TID : BANK_EPC;
        for (int b = BANK_EPC; b <= last; b++) {
            hex(tags[i].mem[b], tags[i].len[b], col);
            fprintf(f, b == BANK_EPC ? "%s" : " %s", tags[i].len[b] ? col : "-");
        }
        fputc('\n', f);
    }
    return fclose(f);
}

/* Whether the tag's bank holds the first bits bits of mask at word addr (of its last byte the top bits % 8, if
 * not 0; bits <= 0 matches every tag). */
static int field_match(const field_tag *t, int bank, int addr, int bits, const unsigned char *mask, int mask_len) {
    if (bits <= 0) return 1;
    int bytes = (bits + 7) / 8;
    if (bank < BANK_RESERVED || bank > BANK_USER || addr < 0 || addr * 2 + bytes > t->len[bank] || bytes > mask_len) return 0;
    const unsigned char *m = t->mem[bank] + addr * 2, top = (unsigned char) (0xFF << (7 - (bits - 1) % 8));
    return memcmp(m, mask, (size_t) bytes - 1) == 0 && ((m[bytes - 1] ^ mask[bytes - 1]) & top) == 0;
}
