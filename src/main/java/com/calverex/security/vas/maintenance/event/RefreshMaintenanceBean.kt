package com.calverex.security.vas.maintenance.event

/** Tells the maintenance list that a work order was created. */
class RefreshMaintenanceBean
