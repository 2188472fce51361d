/* Stand-in for the fixed reader's driver library (libfixreader): a TCP server that readers dial into, and the RFM_ serial module. */
/*
 * StartServerGeneric listens on the address it is given; each client that connects is a reader
 * dialing in, reported through the connected callback (fd = its socket, device ID = "ip:port").
 * The line protocol with the reader: the server sends "INVENTORY" and "CANCEL"; the reader sends
 * "TAG <epc> [rssi] [ant]" for each tag it reads, reported through invReport while an inventory
 * runs. A reader that hangs up is reported through the disconnected callback.
 * The RFM_ module is simulated on the port RFM_Connect opens: the tags in its field are the lines
 * of the port's path (field.h), which its inventories report and its memory reads and writes act on.
 */
#include <arpa/inet.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#include "field.h"

typedef void (*report_fn)(void *data);

typedef struct { int iType; void *pParams; } CSDKParams;
typedef struct { char ip[64]; int port; } CServerAddr;
typedef struct {
    report_fn connected, disconnected, invReport, memAccessReport, errorReport, upgradeReport;
} CServerCallBackOps;
typedef struct { int fd; char szDeviceID[32]; void *pParams; int iTimeOut; void *pCallback; } CParam;
typedef struct { int iCode; void *pResult; } CResultParam;
typedef struct { int iContinuous; } CInventoryParams;
typedef struct { int fd; char szDeviceID[32]; int64_t tmOnLine; int64_t tmOffLine; } CDeviceInfo;
typedef struct { int fd; char szDeviceID[32]; int iCode; void *pResult; } CResultParamAsync;
typedef struct {
    char szAntID[16]; char szEpc[256]; char szRssi[16]; char szFrequency[24];
    char szTid[48]; char szInOutType[4]; char szPC[48];
} CInventoryData;
typedef struct { int iCount; char szDeviceID[32]; char szTimestamp[32]; CInventoryData *pstInventoryData; } CInventoryResult;

#define MAX_SERVERS 8
#define MAX_READERS 32
#define TYPE_XML_NET 0
#define TYPE_BIN_NET 1

typedef struct {
    int used, listen_fd;
    pthread_t thread;
    CServerCallBackOps ops;
} server_t;

typedef struct {
    int used, fd, inventory, server;
    char id[32];
    int64_t online;
} reader_t;

static server_t servers[MAX_SERVERS];
static reader_t readers[MAX_READERS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

int sum_test(int a, int b) { return a + b; }

static reader_t *reader_by_fd(int fd) {
    for (int i = 0; i < MAX_READERS; i++)
        if (readers[i].used && readers[i].fd == fd) return &readers[i];
    return NULL;
}

static void device_info(reader_t *r, CDeviceInfo *info, int64_t off) {
    memset(info, 0, sizeof *info);
    info->fd = r->fd;
    strncpy(info->szDeviceID, r->id, sizeof info->szDeviceID - 1);
    info->tmOnLine = r->online;
    info->tmOffLine = off;
}

static void report_tag(reader_t *r, report_fn cb, char *line) {
    char epc[256] = "", rssi[16] = "", ant[16] = "1";
    if (sscanf(line + 4, "%255s %15s %15s", epc, rssi, ant) < 1) return;
    CInventoryData data;
    memset(&data, 0, sizeof data);
    strcpy(data.szEpc, epc);
    strcpy(data.szRssi, rssi);
    strcpy(data.szAntID, ant);
    snprintf(data.szPC, sizeof data.szPC, "%04X", (unsigned) ((strlen(epc) / 4) << 11));
    CInventoryResult res;
    memset(&res, 0, sizeof res);
    res.iCount = 1;
    strcpy(res.szDeviceID, r->id);
    snprintf(res.szTimestamp, sizeof res.szTimestamp, "%lld", (long long) time(NULL));
    res.pstInventoryData = &data;
    CResultParamAsync async;
    memset(&async, 0, sizeof async);
    async.fd = r->fd;
    strcpy(async.szDeviceID, r->id);
    async.pResult = &res;
    cb(&async);
}

typedef struct { int fd, server; struct sockaddr_in peer; } conn_arg;

/* One reader's connection: announce it, report its tags while an inventory runs, then its leaving. */
static void *reader_thread(void *p) {
    conn_arg a = *(conn_arg *) p;
    free(p);
    pthread_mutex_lock(&lock);
    reader_t *r = NULL;
    for (int i = 0; i < MAX_READERS && !r; i++)
        if (!readers[i].used) r = &readers[i];
    if (!r) {
        pthread_mutex_unlock(&lock);
        close(a.fd);
        return NULL;
    }
    memset(r, 0, sizeof *r);
    r->used = 1;
    r->fd = a.fd;
    r->server = a.server;
    r->online = (int64_t) time(NULL);
    snprintf(r->id, sizeof r->id, "%s:%d", inet_ntoa(a.peer.sin_addr), ntohs(a.peer.sin_port));
    CServerCallBackOps ops = servers[a.server].ops;
    CDeviceInfo info;
    device_info(r, &info, 0);
    pthread_mutex_unlock(&lock);
    if (ops.connected) ops.connected(&info);

    char buf[1024];
    size_t len = 0;
    ssize_t n;
    while ((n = recv(a.fd, buf + len, sizeof buf - 1 - len, 0)) > 0) {
        len += (size_t) n;
        buf[len] = 0;
        char *nl;
        while ((nl = strchr(buf, '\n')) != NULL) {
            *nl = 0;
            if (nl > buf && nl[-1] == '\r') nl[-1] = 0;
            if (strncmp(buf, "TAG ", 4) == 0 && r->inventory && ops.invReport) report_tag(r, ops.invReport, buf);
            len -= (size_t) (nl + 1 - buf);
            memmove(buf, nl + 1, len + 1);
        }
        if (len == sizeof buf - 1) len = 0;
    }
    pthread_mutex_lock(&lock);
    int still = r->used && r->fd == a.fd;
    device_info(r, &info, (int64_t) time(NULL));
    r->used = 0;
    pthread_mutex_unlock(&lock);
    close(a.fd);
    if (still && ops.disconnected) ops.disconnected(&info);
    return NULL;
}

static void *accept_thread(void *p) {
    int s = (int) (intptr_t) p;
    for (;;) {
        struct sockaddr_in peer;
        socklen_t pl = sizeof peer;
        int fd = accept(servers[s].listen_fd, (struct sockaddr *) &peer, &pl);
        if (fd < 0) break;
        conn_arg *a = malloc(sizeof *a);
        a->fd = fd;
        a->server = s;
        a->peer = peer;
        pthread_t t;
        pthread_create(&t, NULL, reader_thread, a);
        pthread_detach(t);
    }
    return NULL;
}

/* Listens on the TCP address in params; returns the server handle, or -1 if it cannot listen. */
int StartServerGeneric(CSDKParams params, CServerCallBackOps ops) {
    if ((params.iType != TYPE_XML_NET && params.iType != TYPE_BIN_NET) || !params.pParams) return -1;
    CServerAddr *addr = (CServerAddr *) params.pParams;
    struct sockaddr_in sa;
    memset(&sa, 0, sizeof sa);
    sa.sin_family = AF_INET;
    sa.sin_port = htons((uint16_t) addr->port);
    if (inet_pton(AF_INET, addr->ip, &sa.sin_addr) != 1) return -1;
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    int one = 1;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    if (fd < 0 || bind(fd, (struct sockaddr *) &sa, sizeof sa) < 0 || listen(fd, 8) < 0) {
        if (fd >= 0) close(fd);
        return -1;
    }
    pthread_mutex_lock(&lock);
    int s = -1;
    for (int i = 0; i < MAX_SERVERS && s < 0; i++)
        if (!servers[i].used) s = i;
    if (s < 0) {
        pthread_mutex_unlock(&lock);
        close(fd);
        return -1;
    }
    servers[s].used = 1;
    servers[s].listen_fd = fd;
    servers[s].ops = ops;
    pthread_create(&servers[s].thread, NULL, accept_thread, (void *) (intptr_t) s);
    pthread_mutex_unlock(&lock);
    return s;
}

/* Closes server handle's port and hangs up on the readers that came through it. */
int StopServer(int handle) {
    pthread_mutex_lock(&lock);
    if (handle < 0 || handle >= MAX_SERVERS || !servers[handle].used) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    servers[handle].used = 0;
    shutdown(servers[handle].listen_fd, SHUT_RDWR);
    close(servers[handle].listen_fd);
    pthread_t t = servers[handle].thread;
    for (int i = 0; i < MAX_READERS; i++)
        if (readers[i].used && readers[i].server == handle) {
            readers[i].used = 0;
            shutdown(readers[i].fd, SHUT_RDWR);
        }
    pthread_mutex_unlock(&lock);
    pthread_join(t, NULL);
    return 0;
}

static int send_cmd(CParam *param, const char *cmd, int inventory) {
    pthread_mutex_lock(&lock);
    reader_t *r = param ? reader_by_fd(param->fd) : NULL;
    if (!r) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    r->inventory = inventory;
    int fd = r->fd;
    pthread_mutex_unlock(&lock);
    return send(fd, cmd, strlen(cmd), MSG_NOSIGNAL) < 0 ? -1 : 0;
}

/* Starts an inventory on the reader at param->fd; its tags arrive through invReport. */
int Inventory_Async(CParam *param) {
    return send_cmd(param, "INVENTORY\n", 1);
}

/* Stops the reader's inventory. */
int Cancel(CParam *param, CResultParam *result) {
    int ret = send_cmd(param, "CANCEL\n", 0);
    if (result) result->iCode = ret;
    return ret;
}

/* ---- RFM_*: a reader module on a serial port, with parameters and a status (1 on, 0 off) per antenna ---- */

typedef struct { char m_com[64]; int m_baudRate; } CConnectParam;
typedef struct { report_fn connected, disconnected, invReport, memAccessReport, errorReport; } CRfmCallBackOps;
typedef struct { int fd; void *pParams; int iTimeOut; void *pCallback; } CRfmParam;
typedef struct { int iAntNum, iPower, iDwellTime, iInvCycle; } CAntennaParams;
typedef struct { int iPower, iDwellTime, iInvCycle; } CAntennaResult;
typedef struct { int iFastID, iContinuous; } CRfmInventoryParams;
typedef struct {
    int iFlag, iAntNum, iTimestamp, iRssi, iEpcLength; unsigned char szEpc[256], szTid[12]; int iPC, iFreq, iTidLength;
} CRfmInventoryData;
typedef struct { int iFlag, iTimestamp, iCommand, iTagErrorCode, iMacErrorCode, iLength; unsigned char szData[1024]; } CRfmAccessData;
typedef struct { int iCount; struct { CRfmInventoryData stInvData; CRfmAccessData stAccessData; } stAccessItem[256]; } CRfmAccessResult;
typedef struct { int iMaskEn, iMaskType, iMaskBank, iMaskOffset, iMaskLength; unsigned char szMaskData[32]; } CRfmMaskParams;
typedef struct { int iMaskEn, iMaskLength; unsigned char szMaskData[32]; } CRfmMaskEpcParams;
typedef struct { int iBank, iOffset, iLength, iAccessPassword, iPollingRead; } CRfmReadParams;
typedef struct { int iBank, iOffset, iLength, iAccessPassword; unsigned char szData[64]; } CRfmWriteParams;
typedef struct { int iLength, iAccessPassword; unsigned char szData[64]; } CRfmWriteEpcParams;
typedef struct { CRfmMaskParams stMaskParams; CRfmReadParams stReadParams; } CRfmSelectReadParams;
typedef struct { CRfmMaskParams stMaskParams; CRfmWriteParams stWriteParams; } CRfmSelectWriteParams;
typedef struct { CRfmMaskEpcParams stMaskParams; CRfmWriteEpcParams stWriteParams; } CRfmSelectWriteEpcParams;
typedef struct { int iAntNum, iAccessPwd, iProtocolMode, iUsrOffset6B, iUsrLength6B, iTidLength6C, iUsrOffset6C, iUsrLength6C; } CRfmMemAccessParams;
typedef struct {
    int iAntNum, iProtType, iTagErrorCode, iMacErrorCode, iEpcLength; unsigned char szEpc[256];
    int iTidLength; unsigned char szTid[24]; int iUsrLength; unsigned char szUsr[1024]; int iRssi;
} CRfmMemoryAccessData;
typedef struct { int iAntNum, iStatus; } CRfmAntennaStatus;
typedef struct { int fd, iCode; void *pResult; } CRfmResultAsync;
typedef struct { int iMac, iTimestamp; } CRfmEndResult;

enum { RFM_ERR_PARAM = 1, RFM_ERR_NO_TAG = 2, RFM_ERR_BUSY = 3 };
#define TAG_MEMORY_OVERRUN 3 /* the Gen2 tag error code */

#define RFM_ANTENNAS 16
typedef struct {
    int used, fd, inventory, fast_id;
    char com[64];
    int64_t online;
    CAntennaResult ant[RFM_ANTENNAS + 1];
    int status[RFM_ANTENNAS + 1];
    CRfmCallBackOps ops;
    pthread_t thread;
} rfm_t;

static rfm_t rfms[MAX_READERS];

static rfm_t *rfm_by_fd(int fd) {
    for (int i = 0; i < MAX_READERS; i++)
        if (rfms[i].used && rfms[i].fd == fd) return &rfms[i];
    return NULL;
}

static void rfm_info(rfm_t *m, CDeviceInfo *info, int64_t off) {
    memset(info, 0, sizeof *info);
    info->fd = m->fd;
    const char *name = strrchr(m->com, '/');
    snprintf(info->szDeviceID, sizeof info->szDeviceID, "%s", name ? name + 1 : m->com);
    info->tmOnLine = m->online;
    info->tmOffLine = off;
}

/* Opens the module's port (device ID: the port's name); returns its fd (the handle of the other RFM_ calls) or -1. */
int RFM_Connect(CConnectParam params, CRfmCallBackOps ops) {
    params.m_com[sizeof params.m_com - 1] = 0;
    int fd = open(params.m_com, O_RDWR | O_NOCTTY | O_NONBLOCK);
    if (fd < 0) return -1;
    pthread_mutex_lock(&lock);
    rfm_t *m = NULL;
    for (int i = 0; i < MAX_READERS && !m; i++)
        if (!rfms[i].used) m = &rfms[i];
    if (!m) {
        pthread_mutex_unlock(&lock);
        close(fd);
        return -1;
    }
    memset(m, 0, sizeof *m);
    m->used = 1;
    m->fd = fd;
    m->online = (int64_t) time(NULL);
    m->ops = ops;
    strcpy(m->com, params.m_com);
    for (int a = 0; a <= RFM_ANTENNAS; a++) m->ant[a] = (CAntennaResult) {30, 200, 0};
    m->status[1] = 1;
    CDeviceInfo info;
    rfm_info(m, &info, 0);
    pthread_mutex_unlock(&lock);
    if (ops.connected) ops.connected(&info);
    return fd;
}

int RFM_Cancel(CRfmParam *param, CResultParam *result);

int RFM_Disconnect(int fd) {
    CRfmParam cancel = {fd, NULL, -1, NULL};
    RFM_Cancel(&cancel, NULL);
    pthread_mutex_lock(&lock);
    rfm_t *m = rfm_by_fd(fd);
    if (!m) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    CDeviceInfo info;
    rfm_info(m, &info, (int64_t) time(NULL));
    CRfmCallBackOps ops = m->ops;
    m->used = 0;
    close(fd);
    pthread_mutex_unlock(&lock);
    if (ops.disconnected) ops.disconnected(&info);
    return 0;
}

int RFM_SetAntennaParams(CRfmParam *param, CResultParam *result) {
    pthread_mutex_lock(&lock);
    rfm_t *m = rfm_by_fd(param->fd);
    CAntennaParams *p = param->pParams;
    int ret = !m ? -1 : !p || p->iAntNum < 1 || p->iAntNum > RFM_ANTENNAS || p->iPower < 0 || p->iPower > 33 ? 1 : 0;
    if (ret == 0) m->ant[p->iAntNum] = (CAntennaResult) {p->iPower, p->iDwellTime, p->iInvCycle};
    pthread_mutex_unlock(&lock);
    result->iCode = ret;
    return ret;
}

/* Writes antenna iAntNum's parameters into the CAntennaResult that result->pResult points to. */
int RFM_GetAntennaParams(CRfmParam *param, CResultParam *result) {
    pthread_mutex_lock(&lock);
    rfm_t *m = rfm_by_fd(param->fd);
    int *num = param->pParams;
    int ret = !m ? -1 : !num || *num < 1 || *num > RFM_ANTENNAS || !result->pResult ? 1 : 0;
    if (ret == 0) *(CAntennaResult *) result->pResult = m->ant[*num];
    pthread_mutex_unlock(&lock);
    result->iCode = ret;
    return ret;
}

/* A copy of the module at fd, taken under the lock; 0 if fd is no module's. */
static int rfm_get(int fd, rfm_t *copy) {
    pthread_mutex_lock(&lock);
    rfm_t *m = rfm_by_fd(fd);
    if (m) *copy = *m;
    pthread_mutex_unlock(&lock);
    return m != NULL;
}

/* The tags in the module's field: the lines of its port's path. */
static field_tag *rfm_field(const rfm_t *m, int *n) {
    field_tag *tags = calloc(FIELD_TAGS, sizeof *tags);
    FILE *f = fopen(m->com, "r");
    *n = f ? field_read(f, tags, 0) : 0;
    if (f) fclose(f);
    return tags;
}

static void rfm_inv_data(const rfm_t *m, int ant, const field_tag *t, int fast_id, CRfmInventoryData *d) {
    memset(d, 0, sizeof *d);
    d->iAntNum = ant;
    d->iTimestamp = (int) time(NULL);
    d->iRssi = 40 + m->ant[ant].iPower;
    d->iEpcLength = t->len[BANK_EPC];
    memcpy(d->szEpc, t->mem[BANK_EPC], (size_t) d->iEpcLength);
    d->iPC = (d->iEpcLength / 2) << 11;
    d->iTidLength = fast_id ? (t->len[BANK_TID] < 12 ? t->len[BANK_TID] : 12) : 0;
    memcpy(d->szTid, t->mem[BANK_TID], (size_t) d->iTidLength);
}

/* One inventory round: each tag in the field, on each antenna that is on, goes to invReport. */
static void rfm_round(const rfm_t *m, int fast_id) {
    int n;
    field_tag *tags = rfm_field(m, &n);
    for (int a = 1; a <= RFM_ANTENNAS; a++)
        for (int i = 0; i < n && m->status[a] && m->ops.invReport; i++) {
            CRfmInventoryData d;
            rfm_inv_data(m, a, &tags[i], fast_id, &d);
            CRfmResultAsync r = {m->fd, 0, &d};
            m->ops.invReport(&r);
        }
    free(tags);
}

/* A continuous inventory: a round every 50 ms until RFM_Cancel. */
static void *rfm_inventory(void *p) {
    rfm_t m;
    while (rfm_get((int) (intptr_t) p, &m) && m.inventory) {
        rfm_round(&m, m.fast_id);
        usleep(50000);
    }
    return NULL;
}

/* Continuous (iContinuous 1): rounds until RFM_Cancel; else one round, then pCallback gets its end. */
int RFM_Inventory(CRfmParam *param, CResultParam *result) {
    CRfmInventoryParams *p = param->pParams;
    rfm_t copy;
    int ret = !rfm_get(param->fd, &copy) ? -1 : copy.inventory ? RFM_ERR_BUSY : 0;
    if (ret == 0 && p->iContinuous) {
        pthread_mutex_lock(&lock);
        rfm_t *m = rfm_by_fd(param->fd);
        m->inventory = 1;
        m->fast_id = p->iFastID;
        pthread_create(&m->thread, NULL, rfm_inventory, (void *) (intptr_t) param->fd);
        pthread_mutex_unlock(&lock);
    } else if (ret == 0) {
        rfm_round(&copy, p->iFastID);
        CRfmEndResult end = {0, (int) time(NULL)};
        CRfmResultAsync r = {param->fd, 0, &end};
        if (param->pCallback) ((report_fn) param->pCallback)(&r);
    }
    result->iCode = ret;
    return ret;
}

/* Stops a continuous inventory. */
int RFM_Cancel(CRfmParam *param, CResultParam *result) {
    pthread_mutex_lock(&lock);
    rfm_t *m = rfm_by_fd(param->fd);
    int running = m && m->inventory, ret = m ? 0 : -1;
    pthread_t t = running ? m->thread : pthread_self();
    if (running) m->inventory = 0;
    pthread_mutex_unlock(&lock);
    if (running && !pthread_equal(t, pthread_self())) pthread_join(t, NULL);
    if (result) result->iCode = ret;
    return ret;
}

/* One round on the antenna iAntNum: each tag's EPC, TID (iTidLength6C words) and USER words go to memAccessReport. */
int RFM_MemoryAccess(CRfmParam *param, CResultParam *result) {
    CRfmMemAccessParams *p = param->pParams;
    rfm_t m;
    int ret = !rfm_get(param->fd, &m) ? -1 : p->iAntNum < 1 || p->iAntNum > RFM_ANTENNAS ? RFM_ERR_PARAM : 0;
    int n = 0;
    field_tag *tags = ret == 0 ? rfm_field(&m, &n) : NULL;
    for (int i = 0; i < n && m.ops.memAccessReport; i++) {
        field_tag *t = &tags[i];
        CRfmMemoryAccessData *d = calloc(1, sizeof *d);
        d->iAntNum = p->iAntNum;
        d->iProtType = p->iProtocolMode;
        d->iRssi = 40 + m.ant[p->iAntNum].iPower;
        d->iEpcLength = t->len[BANK_EPC];
        memcpy(d->szEpc, t->mem[BANK_EPC], (size_t) d->iEpcLength);
        d->iTidLength = p->iTidLength6C * 2 < t->len[BANK_TID] ? p->iTidLength6C * 2 : t->len[BANK_TID];
        d->iTidLength = d->iTidLength < 0 ? 0 : d->iTidLength < 24 ? d->iTidLength : 24;
        memcpy(d->szTid, t->mem[BANK_TID], (size_t) d->iTidLength);
        int from = p->iUsrOffset6C * 2, len = p->iUsrLength6C * 2;
        if (from < 0 || len < 0 || from + len > t->len[BANK_USER]) d->iTagErrorCode = TAG_MEMORY_OVERRUN;
        else memcpy(d->szUsr, t->mem[BANK_USER] + from, (size_t) (d->iUsrLength = len));
        CRfmResultAsync r = {param->fd, 0, d};
        m.ops.memAccessReport(&r);
        free(d);
    }
    free(tags);
    result->iCode = ret;
    return ret;
}

enum { RFM_READ, RFM_WRITE, RFM_WRITE_EPC };

/*
 * One access round on the first antenna that is on: each tag in the field that mask selects (iMaskLength
 * bits of iMaskBank at word iMaskOffset; every tag when it is off) is read or written at words [offset, offset + words) of bank, or gets a new EPC;
 * writes go back to the field. A read that finds no tag fails unless polling.
 */
static int rfm_access(CRfmParam *param, CResultParam *result, const CRfmMaskParams *mask, int op,
                      int bank, int offset, int words, const unsigned char *data, int polling) {
    CRfmAccessResult *res = result->pResult;
    rfm_t m;
    int ret = !rfm_get(param->fd, &m) ? -1
              : !res || bank < BANK_RESERVED || bank > BANK_USER || offset < 0 || words < 0 || (op != RFM_READ && words > 32)
              ? RFM_ERR_PARAM : 0;
    int n = 0, ant = 0, changed = 0;
    field_tag *tags = ret == 0 ? rfm_field(&m, &n) : NULL;
    for (int a = RFM_ANTENNAS; a >= 1 && ret == 0; a--)
        if (m.status[a]) ant = a;
    if (ret == 0) res->iCount = 0;
    for (int i = 0; i < n && ant; i++) {
        field_tag *t = &tags[i];
        if (mask->iMaskEn && !field_match(t, mask->iMaskBank, mask->iMaskOffset, mask->iMaskLength, mask->szMaskData, 32)) continue;
        CRfmAccessData *d = &res->stAccessItem[res->iCount].stAccessData;
        memset(d, 0, sizeof *d);
        rfm_inv_data(&m, ant, t, 0, &res->stAccessItem[res->iCount++].stInvData);
        d->iTimestamp = (int) time(NULL);
        int from = offset * 2, len = words * 2;
        if (op == RFM_WRITE_EPC) {
            memcpy(t->mem[BANK_EPC], data, (size_t) (t->len[BANK_EPC] = len));
        } else if (from + len > t->len[bank] || len > (int) sizeof d->szData) {
            d->iTagErrorCode = TAG_MEMORY_OVERRUN;
            continue;
        } else if (op == RFM_READ) {
            memcpy(d->szData, t->mem[bank] + from, (size_t) len);
        } else {
            memcpy(t->mem[bank] + from, data, (size_t) len);
        }
        d->iLength = words;
        changed |= op != RFM_READ;
    }
    if (changed) field_write(m.com, tags, n);
    free(tags);
    if (ret == 0 && res->iCount == 0 && op == RFM_READ && !polling) ret = RFM_ERR_NO_TAG;
    result->iCode = ret;
    return ret;
}

static const CRfmMaskParams no_mask;

int RFM_Read(CRfmParam *param, CResultParam *result) {
    CRfmReadParams *p = param->pParams;
    return rfm_access(param, result, &no_mask, RFM_READ, p->iBank, p->iOffset, p->iLength, NULL, p->iPollingRead);
}

int RFM_Write(CRfmParam *param, CResultParam *result) {
    CRfmWriteParams *p = param->pParams;
    return rfm_access(param, result, &no_mask, RFM_WRITE, p->iBank, p->iOffset, p->iLength, p->szData, 0);
}

int RFM_SelectRead(CRfmParam *param, CResultParam *result) {
    CRfmSelectReadParams *p = param->pParams;
    CRfmReadParams *r = &p->stReadParams;
    return rfm_access(param, result, &p->stMaskParams, RFM_READ, r->iBank, r->iOffset, r->iLength, NULL, r->iPollingRead);
}

int RFM_SelectWrite(CRfmParam *param, CResultParam *result) {
    CRfmSelectWriteParams *p = param->pParams;
    CRfmWriteParams *w = &p->stWriteParams;
    return rfm_access(param, result, &p->stMaskParams, RFM_WRITE, w->iBank, w->iOffset, w->iLength, w->szData, 0);
}

/* Gives the tags whose EPC starts with the mask (iMaskLength bits) the EPC of iLength words in szData. */
int RFM_SelectWriteEpc(CRfmParam *param, CResultParam *result) {
    CRfmSelectWriteEpcParams *p = param->pParams;
    CRfmMaskParams mask = {p->stMaskParams.iMaskEn, 0, BANK_EPC, 0, p->stMaskParams.iMaskLength, {0}};
    memcpy(mask.szMaskData, p->stMaskParams.szMaskData, sizeof mask.szMaskData);
    return rfm_access(param, result, &mask, RFM_WRITE_EPC, BANK_EPC, 0, p->stWriteParams.iLength, p->stWriteParams.szData, 0);
}

int RFM_SetAntennaStatus(CRfmParam *param, CResultParam *result) {
    pthread_mutex_lock(&lock);
    rfm_t *m = rfm_by_fd(param->fd);
    CRfmAntennaStatus *p = param->pParams;
    int ret = !m ? -1 : p->iAntNum < 1 || p->iAntNum > RFM_ANTENNAS || (p->iStatus != 0 && p->iStatus != 1) ? RFM_ERR_PARAM : 0;
    if (ret == 0) m->status[p->iAntNum] = p->iStatus;
    pthread_mutex_unlock(&lock);
    result->iCode = ret;
    return ret;
}

/* Writes antenna iAntNum's status into the int that result->pResult points to. */
int RFM_GetAntennaStatus(CRfmParam *param, CResultParam *result) {
    pthread_mutex_lock(&lock);
    rfm_t *m = rfm_by_fd(param->fd);
    int *num = param->pParams;
    int ret = !m ? -1 : *num < 1 || *num > RFM_ANTENNAS || !result->pResult ? RFM_ERR_PARAM : 0;
    if (ret == 0) *(int *) result->pResult = m->status[*num];
    pthread_mutex_unlock(&lock);
    result->iCode = ret;
    return ret;
}
