/* Stand-in for the tablet UHF module's driver library (librfid): the field is read from the module's port. */
/*
 * Each connect opens the module's port: a serial path (connect_rs and the P32, P218 and R2000 serial
 * connects), a USB reader (connect_usb: reader N is the path $RFID_USB followed by N; the Vh88
 * reader is N = 0) or a network address (connect_net and the P32, P218 and R2000 network connects).
 * The module is simulated: the tags in its field (field.h) are the lines of the port path, read again
 * for every inventory; a network module answers "INVENTORY" with the same lines, ended by an empty
 * line. The module keeps a power per antenna and a work antenna.
 */
#include <arpa/inet.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#include "field.h"

enum { OK = 0, ERR_PARAM = 1, ERR_OPEN = 2, ERR_NOT_CONNECTED = 3, ERR_NO_TAG = 4, ERR_RANGE = 5, ERR_BUSY = 6 };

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
#define MAX_TAGS FIELD_TAGS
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

/*
 * Reads the field from the module's port: its path's lines, or a network module's answer to "INVENTORY".
 * -1 when the port can't be read, or the module doesn't answer up to the empty line within its time.
 */
static int read_field(client_t *c, field_tag *tags) {
    FILE *f = c->path[0] ? fopen(c->path, "r")
              : send(c->fd, "INVENTORY\n", 10, MSG_NOSIGNAL) == 10 ? fdopen(dup(c->fd), "r") : NULL;
    if (!f) return -1;
    int n = field_read(f, tags, !c->path[0]);
    if (!c->path[0] && (ferror(f) || feof(f))) n = -1;
    fclose(f);
    return n;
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

int connect_rs_p32(const char *com, int baud, int flags, int *deviceIndex) {
    return connect_rs(com, baud, flags, deviceIndex);
}

int connect_p218_rs(const char *com, int baud, int flags, int save_eeprom, int *deviceIndex) {
    (void) save_eeprom;
    return connect_rs(com, baud, flags, deviceIndex);
}

int connect_r2000_rs(const char *com, int baud, int flags, int bind_port, int *deviceIndex) {
    (void) bind_port;
    return connect_rs(com, baud, flags, deviceIndex);
}

/* USB reader n: its port is the path $RFID_USB followed by n (no USB reader while RFID_USB is unset). */
int connect_usb(int n, int *deviceIndex) {
    const char *prefix = getenv("RFID_USB");
    char path[256];
    if (!prefix) return ERR_OPEN;
    snprintf(path, sizeof path, "%s%d", prefix, n);
    return connect_rs(path, 0, 0, deviceIndex);
}

int vh_88_connect_usb(int *deviceIndex) {
    return connect_usb(0, deviceIndex);
}

/* A module on the network (prototype 0 tcp, 1 udp): connects to addr:port; it answers within 1 s. */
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
    struct timeval answer = {1, 0};
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &answer, sizeof answer);
    return new_client(fd, "", deviceIndex);
}

int connect_net_p32(const char *addr, int port, int prototype, int *deviceIndex) {
    return connect_net(addr, port, prototype, deviceIndex);
}

int connect_p218_tcp(const char *addr, int port, int connect_timeout, int *deviceIndex) {
    (void) connect_timeout;
    return connect_net(addr, port, 0, deviceIndex);
}

int connect_p218_udp(const char *addr, int port, int bind_port, int *deviceIndex) {
    (void) bind_port;
    return connect_net(addr, port, 1, deviceIndex);
}

int connect_r2000_tcp(const char *addr, int port, int connect_timeout, int *deviceIndex) {
    (void) connect_timeout;
    return connect_net(addr, port, 0, deviceIndex);
}

int connect_r2000_udp(const char *addr, int port, int bind_port, int *deviceIndex) {
    (void) bind_port;
    return connect_net(addr, port, 1, deviceIndex);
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

/* One inventory: the tags whose bank holds mask at word addr (addr_len bits; 0 selects every tag); ERR_OPEN when the port can't be read. */
int list6c(int deviceIndex, int bank, int addr, int addr_len, const unsigned char *buffer, int buffer_len,
           struct tag **out_epcs, int *count) {
    client_t *c = client(deviceIndex);
    if (!c) return ERR_NOT_CONNECTED;
    field_tag *field = calloc(FIELD_TAGS, sizeof *field);
    int n = read_field(c, field), k = 0;
    if (n < 0) {
        free(field);
        return ERR_OPEN;
    }
    struct tag *tags = calloc(MAX_TAGS, sizeof(struct tag));
    for (int i = 0; i < n; i++) {
        if (!field_match(&field[i], bank, addr, addr_len, buffer, buffer_len)) continue;
        struct tag *t = &tags[k++];
        t->len = field[i].len[BANK_EPC];
        memcpy(t->id, field[i].mem[BANK_EPC], (size_t) t->len);
        t->tidLen = field[i].len[BANK_TID];
        memcpy(t->tid, field[i].mem[BANK_TID], (size_t) t->tidLen);
        t->ant = c->work_ant;
        t->rssi = 40 + c->power[c->work_ant];
    }
    free(field);
    *out_epcs = tags;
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
    field_tag *field = calloc(FIELD_TAGS, sizeof *field);
    int n = read_field(c, field), ret = ERR_NO_TAG;
    for (int i = 0; i < n && ret == ERR_NO_TAG; i++) {
        field_tag *t = &field[i];
        if (t->len[BANK_EPC] != filter_epc_len || memcmp(t->mem[BANK_EPC], filter_epc, (size_t) filter_epc_len) != 0) continue;
        ret = bank < BANK_RESERVED || bank > BANK_USER || addr < 0 || blocks <= 0 || (addr + blocks) * 2 > t->len[bank] ? ERR_RANGE : OK;
        if (ret == OK) memcpy(buffer, t->mem[bank] + addr * 2, (size_t) blocks * 2);
        if (ret == OK) *buffer_len = blocks * 2;
    }
    free(field);
    return ret;
}

void c_free(void *ptr) { free(ptr); }

/* Auto output: every 50 ms each tag in the field is sent to the callback. */
static void *auto_read(void *p) {
    client_t *c = p;
    field_tag *field = calloc(FIELD_TAGS, sizeof *field);
    while (c->listening) {
        int n = read_field(c, field);
        for (int i = 0; i < n && c->listening; i++) {
            struct auto_read_output o;
            memset(&o, 0, sizeof o);
            o.ant = c->work_ant;
            o.rssi = 40 + c->power[c->work_ant];
            hex(field[i].mem[BANK_EPC], field[i].len[BANK_EPC], o.epc);
            hex(field[i].mem[BANK_TID], field[i].len[BANK_TID], o.tid);
            c->cb(o);
        }
        usleep(50000);
    }
    free(field);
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
