namespace java com.velronor.blink.core.thrift.service

enum ErrorCode {
  FORCE_UPDATE = 1,
  BOOKING_PURCHASE = 2,
  BOOKING_PURCHASE_WITH_CALLUS = 3,
  NO_DEALS_AVAILABLE = 4,
  ON_MAINTENANCE = 5,
  NOT_FOUND = 6
}

exception BlinkApiException {
  1: required ErrorCode code,
  2: optional string message
}
