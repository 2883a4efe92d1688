package wt.library.runtimepermissions;

enum Permissions {
    GRANTED, //Permission is granted
    DENIED, //Permission is denied
    NOT_FOUND //Permission can't be found

}
