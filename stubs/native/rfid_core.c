/* Stand-in for the tablet UHF module's core library (librfid_core), loaded beside librfid. */
/*
 * The module's driver is split in two libraries that VupClient loads together. Every call the app
 * makes (connect, antenna, power, inventory, auto output) goes to librfid (rfid.c); nothing here is
 * called on those paths, so this library only has to load.
 */
