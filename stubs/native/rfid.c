/* Stand-in for the tablet UHF module's driver library (librfid): the field is read from the port path. */
/*
 * connect_rs opens the serial path it is given. The module is simulated: the tags in its field
 * are the lines of that path, "EPC [TID]" in hex, read again for every inventory, so a test that
 * writes the file puts tags in the field. The module keeps a power per antenna and a work antenna.
 */
#include <arpa/inet.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

enum { OK = 0, ERR_PARAM = 1, ERR_OPEN = 2, ERR_NOT_CONNECTED = 3, ERR_NO_TAG = 4, ERR_RANGE = 5, ERR_BUSY = 6 };
enum { BANK_PASSWORD, BANK_EPC, BANK_TID, BANK_USER };

struct tag {
    unsigned char id[257]; int len;
    unsigned char data[257]; int dataLen;
    int tagType; double temperature;
    int ant, rssi, phase, frequency, read_count, cost;
    unsigned char tid[257]; int tidLen;
    unsigned char user[257]; int userLen;
    unsigned char password[257]; int passwordLen;
};

struct auto_read_output {
    int ant; int fin[16]; int fin_count;
    char door[4]; char ip[16]; char uid[17]; char epc[513]; char tid[513]; char user[513]; char id[25];
    int rssi; int ts; int tagType;
    char custom1[25], custom2[25], custom3[25], custom4[25], custom5[25];
    float temperature; int phase; int freq;
};

typedef void (*auto_read_callback)(struct auto_read_output r);

#define MAX_CLIENTS 8
#define MAX_TAGS 64
#define ANTENNAS 32

typedef struct {
    int used, fd, work_ant, listening;
    char path[256];
    int power[ANTENNAS + 1];
    auto_read_callback cb;
    pthread_t thread;
} client_t;

static client_t clients[MAX_CLIENTS];

static client_t *client(int i) {
    return i >= 0 && i < MAX_CLIENTS && clients[i].used ? &clients[i] : NULL;
}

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

/* Reads the field: one tag per line of the port path, "EPC [TID]". */
static int read_field(client_t *c, struct tag *tags) {
    FILE *f = fopen(c->path, "r");
    if (!f) return 0;
    char line[1100], epc[520], tid[520];
    int n = 0;
    while (n < MAX_TAGS && fgets(line, sizeof line, f)) {
        tid[0] = 0;
        if (sscanf(line, "%519s %519s", epc, tid) < 1) continue;
        memset(&tags[n], 0, sizeof tags[n]);
        tags[n].len = unhex(epc, tags[n].id, 256);
        tags[n].tidLen = unhex(tid, tags[n].tid, 256);
        tags[n].ant = c->work_ant;
        tags[n].rssi = 40 + c->power[c->work_ant];
        if (tags[n].len > 0) n++;
    }
    fclose(f);
    return n;
}

static void hex(const unsigned char *b, int n, char *out) {
    for (int i = 0; i < n; i++) sprintf(out + 2 * i, "%02X", b[i]);
    out[2 * n] = 0;
}

static int new_client(int fd, const char *path, int *deviceIndex) {
    for (int i = 0; i < MAX_CLIENTS; i++) {
        if (!clients[i].used) {
            memset(&clients[i], 0, sizeof clients[i]);
            clients[i].used = 1;
            clients[i].fd = fd;
            clients[i].work_ant = 1;
            for (int a = 0; a <= ANTENNAS; a++) clients[i].power[a] = 30;
            strncpy(clients[i].path, path, sizeof clients[i].path - 1);
            *deviceIndex = i;
            return OK;
        }
    }
    close(fd);
    return ERR_BUSY;
}

int connect_rs(const char *com, int baud, int flags, int *deviceIndex) {
    (void) baud;
    (void) flags;
    if (!com || !*com || !deviceIndex) return ERR_PARAM;
    int fd = open(com, O_RDWR | O_NOCTTY | O_NONBLOCK);
    if (fd < 0) return ERR_OPEN;
    return new_client(fd, com, deviceIndex);
}

/* A module on the network (prototype 0 tcp, 1 udp): connects to addr:port; it has no field file. */
int connect_net(const char *addr, int port, int prototype, int *deviceIndex) {
    struct sockaddr_in sa;
    memset(&sa, 0, sizeof sa);
    sa.sin_family = AF_INET;
    sa.sin_port = htons((unsigned short) port);
    if (!addr || !deviceIndex || inet_pton(AF_INET, addr, &sa.sin_addr) != 1) return ERR_PARAM;
    int fd = socket(AF_INET, prototype == 1 ? SOCK_DGRAM : SOCK_STREAM, 0);
    if (fd < 0 || connect(fd, (struct sockaddr *) &sa, sizeof sa) < 0) {
        if (fd >= 0) close(fd);
        return ERR_OPEN;
    }
    return new_client(fd, "", deviceIndex);
}

int stop_listen_auto_read(int device_index);

void disconnect(int deviceIndex) {
    client_t *c = client(deviceIndex);
    if (!c) return;
    stop_listen_auto_read(deviceIndex);
    close(c->fd);
    c->used = 0;
}

void error_description(int code, char *buffer) {
    static const char *msg[] = {"ok", "invalid parameter", "cannot open port", "not connected",
                                "no tag", "address out of range", "no free connection"};
    strcpy(buffer, code >= 0 && code <= ERR_BUSY ? msg[code] : "unknown error");
}

int set_work_ant(int device_index, int channel) {
    client_t *c = client(device_index);
    if (!c) return ERR_NOT_CONNECTED;
    if (channel < 1 || channel > ANTENNAS) return ERR_PARAM;
    c->work_ant = channel;
    return OK;
}

int set_power(int deviceIndex, int index, int power) {
    client_t *c = client(deviceIndex);
    if (!c) return ERR_NOT_CONNECTED;
    if (index < 1 || index > ANTENNAS || power < 0 || power > 33) return ERR_PARAM;
    c->power[index] = power;
    return OK;
}

int get_power(int deviceIndex, int index, int *power) {
    client_t *c = client(deviceIndex);
    if (!c) return ERR_NOT_CONNECTED;
    if (index < 1 || index > ANTENNAS || !power) return ERR_PARAM;
    *power = c->power[index];
    return OK;
}

static int matches(struct tag *t, int bank, int addr, int bits, const unsigned char *mask, int mask_len) {
    if (bits <= 0) return 1;
    const unsigned char *mem = bank == BANK_TID ? t->tid : t->id;
    int len = bank == BANK_TID ? t->tidLen : t->len;
    int bytes = (bits + 7) / 8;
    if (bank != BANK_EPC && bank != BANK_TID) return 0;
    if (addr * 2 + bytes > len || bytes > mask_len) return 0;
    return memcmp(mem + addr * 2, mask, (size_t) bytes) == 0;
}

/* One inventory: the tags whose bank holds mask at word addr (addr_len bits; 0 selects every tag). */
int list6c(int deviceIndex, int bank, int addr, int addr_len, const unsigned char *buffer, int buffer_len,
           struct tag **out_epcs, int *count) {
    client_t *c = client(deviceIndex);
    if (!c) return ERR_NOT_CONNECTED;
    struct tag *field = calloc(MAX_TAGS, sizeof(struct tag));
    int n = read_field(c, field), k = 0;
    for (int i = 0; i < n; i++)
        if (matches(&field[i], bank, addr, addr_len, buffer, buffer_len)) field[k++] = field[i];
    *out_epcs = field;
    *count = k;
    return OK;
}

/* Reads blocks words of bank from word addr on the tag whose EPC is filter_epc. */
int read6c(int deviceIndex, int bank, int addr, int blocks, const unsigned char *filter_epc, int filter_epc_len,
           const unsigned char *password, int password_len, unsigned char *buffer, int *buffer_len) {
    (void) password;
    (void) password_len;
    client_t *c = client(deviceIndex);
    if (!c) return ERR_NOT_CONNECTED;
    struct tag field[MAX_TAGS];
    int n = read_field(c, field);
    for (int i = 0; i < n; i++) {
        struct tag *t = &field[i];
        if (t->len != filter_epc_len || memcmp(t->id, filter_epc, (size_t) t->len) != 0) continue;
        const unsigned char *mem = bank == BANK_TID ? t->tid : bank == BANK_EPC ? t->id : NULL;
        int len = bank == BANK_TID ? t->tidLen : bank == BANK_EPC ? t->len : 0;
        if (!mem || addr < 0 || blocks <= 0 || (addr + blocks) * 2 > len || blocks * 2 > 256) return ERR_RANGE;
        memcpy(buffer, mem + addr * 2, (size_t) blocks * 2);
        *buffer_len = blocks * 2;
        return OK;
    }
    return ERR_NO_TAG;
}

void c_free(void *ptr) { free(ptr); }

/* Auto output: every 50 ms each tag in the field is sent to the callback. */
static void *auto_read(void *p) {
    client_t *c = p;
    struct tag field[MAX_TAGS];
    while (c->listening) {
        int n = read_field(c, field);
        for (int i = 0; i < n && c->listening; i++) {
            struct auto_read_output o;
            memset(&o, 0, sizeof o);
            o.ant = field[i].ant;
            o.rssi = field[i].rssi;
            hex(field[i].id, field[i].len, o.epc);
            hex(field[i].tid, field[i].tidLen, o.tid);
            c->cb(o);
        }
        usleep(50000);
    }
    return NULL;
}

int start_listen_auto_read(int device_index, auto_read_callback callback) {
    client_t *c = client(device_index);
    if (!c) return ERR_NOT_CONNECTED;
    if (!callback) return ERR_PARAM;
    if (c->listening) return ERR_BUSY;
    c->cb = callback;
    c->listening = 1;
    pthread_create(&c->thread, NULL, auto_read, c);
    return OK;
}

int stop_listen_auto_read(int device_index) {
    client_t *c = client(device_index);
    if (!c) return ERR_NOT_CONNECTED;
    if (c->listening) {
        c->listening = 0;
        if (!pthread_equal(pthread_self(), c->thread)) pthread_join(c->thread, NULL);
    }
    return OK;
}
