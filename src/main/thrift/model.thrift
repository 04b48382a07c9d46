namespace java com.velronor.blink.core.thrift.model

typedef i64 AutoincrementalID
typedef i64 Date
typedef string Lang
typedef i16 MediaSize

enum DeviceType {
  ANDROID = 2,
  ANDROID_TABLET = 3
}

struct Device {
  1: required string id,
  2: optional string newID,
  3: required DeviceType type,
  4: required string model,
  5: required string osVersion,
  6: required Lang lang,
  7: optional string country
}

struct Color {
  1: required i16 red,
  2: required i16 green,
  3: required i16 blue,
  4: required i16 alpha
}

struct Settings {
  1: required bool anonymousBooking,
  2: required bool debugMode,
  3: required bool updateAvailable,
  4: required AutoincrementalID translationFileVersion,
  5: required MediaSize supportedSizes,
  6: required bool redeemPromocodeAvailable
}

struct Location {
  1: required double latitude,
  2: required double longitude
}

struct Media {
  1: required string type,
  2: required string url
}

struct Currency {
  1: required i16 id,
  2: required string symbol
}

struct Money {
  1: required double value,
  2: required i16 currencyId
}

struct CategoryType {
  1: required AutoincrementalID id,
  2: required string name,
  3: required list<Media> medias
}

struct HotelType {
  1: required AutoincrementalID id,
  2: required string name,
  3: required Color color
}

struct People {
  1: required AutoincrementalID id,
  2: required string title,
  3: required list<Media> medias
}

struct ServiceType {
  1: required AutoincrementalID id
}

struct Subarea {
  1: required AutoincrementalID id,
  2: required string name
}

struct Area {
  1: required AutoincrementalID id,
  2: required string name,
  3: required Location location,
  4: required list<Subarea> subareas
}

struct Category {
  1: required AutoincrementalID id,
  2: required list<Area> areas
}

struct Country {
  1: required AutoincrementalID id,
  2: required string name,
  3: required string isoCode,
  4: required list<Category> categories
}

struct Address {
  1: required string street,
  2: required string number,
  3: required string city
}

struct Availability {
  1: required Money blinkPriceTotal,
  2: required Money referencePriceTotal,
  3: required Money discountTotal
}

struct HotelDeal {
  1: required AutoincrementalID hotelId,
  2: required string hotelName,
  3: required i16 stars,
  4: required string rating,
  5: required AutoincrementalID typeId,
  6: required Location location,
  7: required Address address,
  8: required list<Media> medias,
  9: optional Availability availability
}

struct Message {
}

struct SubareaDeals {
  1: required AutoincrementalID subareaId,
  2: required string subareaName,
  3: required Message message,
  4: required list<HotelDeal> hotelsDeal
}

struct Voucher {
  1: AutoincrementalID id,
  2: i64 fakeId,
  3: string promocode,
  4: string title,
  5: string rules,
  6: Money money,
  7: Date expirationDate,
  8: bool valid,
  9: double minimunAmountBooking,
  10: bool voucherUsed
}

struct UserSettings {
  1: required Voucher inviteVoucher,
  2: required Money receiveMoney
}

struct User {
  1: string otID,
  2: string email,
  3: string firstName,
  4: string lastName,
  5: string phone,
  6: double moneySaved,
  7: string publicId,
  8: bool newUser,
  9: AutoincrementalID peopleID,
  10: UserSettings settings,
  11: optional list<Voucher> vouchers
}
